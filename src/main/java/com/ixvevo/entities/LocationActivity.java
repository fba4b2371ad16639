/*
 * Pairs a Location with an activity label through plain getters and setters; the ACTIVITY_
 * constants name the labels, but the setter accepts any string, so nothing limits the value to
 * them.
 */
package com.ixvevo.entities;

/**
 * Represents a Location Activity
 *
 */
public class LocationActivity {
    public static final String ACTIVITY_IN_VEHICLE = "in_vehicle";
    public static final String ACTIVITY_ON_BICYCLE = "on_bicycle";
    public static final String ACTIVITY_ON_FOOT = "on_foot";
    public static final String ACTIVITY_STILL = "still";
    public static final String ACTIVITY_TILTING = "tilting";
    /**
     * The unknown case uses the label "other", not "unknown".
     */
    public static final String ACTIVITY_UNKNOWN = "other";

    protected String locationActivity;
    protected Location location;

    public String getLocationActivity() {
        return locationActivity;
    }

    public void setLocationActivity(String locationActivity) {
        this.locationActivity = locationActivity;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
