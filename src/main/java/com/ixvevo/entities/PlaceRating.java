/*
 * Place variation holding a float rating and an int count of signals, with plain getters and
 * setters; both default to zero.
 */
package com.ixvevo.entities;

/**
 * Represents a Place rating object
 *
 */
public class PlaceRating extends PlaceVariation {
    public float rating;
    public int signals;

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public int getSignals() {
        return signals;
    }

    public void setSignals(int signals) {
        this.signals = signals;
    }
}
