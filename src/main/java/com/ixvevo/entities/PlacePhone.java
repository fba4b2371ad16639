/*
 * Adds one phone number string to the inherited provider source.
 */
package com.ixvevo.entities;

/**
 * Represents a Place phone number
 */
public class PlacePhone extends PlaceVariation {
    public String phone;

    public String getPhone() {
        return phone;
    }
}
