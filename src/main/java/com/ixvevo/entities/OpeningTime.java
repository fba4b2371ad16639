package com.ixvevo.entities;

/**
 * Represents the opening time for a day
 *
 */
public class OpeningTime {
    /**
     * day and hours are free-form strings; nothing here parses them.
     */
    public String day;
    public String hours;
}
