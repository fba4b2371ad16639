/*
 * Place variation holding per-day OpeningTime entries; the list starts empty, but setOpeningTime
 * can replace it with any list, null included.
 */
package com.ixvevo.entities;

import java.util.ArrayList;

/**
 * Represents a Place opening times object
 *
 */
public class PlaceOpeningTimes extends PlaceVariation {
    public ArrayList<OpeningTime> opening_time = new ArrayList<>();

    public ArrayList<OpeningTime> getOpeningTime() {
        return opening_time;
    }

    public void setOpeningTime(ArrayList<OpeningTime> opening_time) {
        this.opening_time = opening_time;
    }
}
