/*
 * These fields are public and read directly, because this class has no getters.
 */
package com.ixvevo.entities;

/**
 * Represents a Place price; tier is a number as a string, price a free text used when there is no tier.
 */
public class PlacePrice extends PlaceVariation {
    public String tier;
    public String price;
    public String currency;
}
