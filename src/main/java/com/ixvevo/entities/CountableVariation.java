package com.ixvevo.entities;

/**
 * Represents a place countable properties
 *
 */
public class CountableVariation {
    /**
     * PlaceImages and PlaceReviews add an items list beside this count, which starts at zero.
     */
    public int count = 0;
}
