/*
 * A latitude and longitude pair that can be built from two numbers, from an Android Location, or
 * from its own text form.
 */
package com.ixvevo.entities;

/**
 * A point; its string form is "lat,lng", e.g. "52.5,13.4", and the String constructor reads it back.
 */
public class Location {
    protected double latitude;
    protected double longitude;

    /**
     * Leaves both coordinates at 0.0.
     */
    public Location() {
    }

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Location(android.location.Location location) {
        this(location.getLatitude(), location.getLongitude());
    }

    public Location(String latLng) {
        // A missing comma throws ArrayIndexOutOfBoundsException and a non-number throws
        // NumberFormatException. trim allows spaces, as in "52.5, 13.4".
        String[] parts = latLng.split(",");
        this.latitude = Double.valueOf(parts[0].trim());
        this.longitude = Double.valueOf(parts[1].trim());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        // Very small values print in exponent form, such as 1.0E-4, which the String constructor
        // still parses.
        return String.valueOf(latitude) + "," + String.valueOf(longitude);
    }
}
