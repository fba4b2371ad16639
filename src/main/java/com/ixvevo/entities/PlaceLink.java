/*
 * Adds a single url string to the provider source it inherits.
 */
package com.ixvevo.entities;

/**
 * Represents a Place website link
 */
public class PlaceLink extends PlaceVariation {
    public String url;

    public String getUrl() {
        return url;
    }
}
