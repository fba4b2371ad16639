/*
 * A mutable holder for a coordinate pair and its display text, filled one value at a time through
 * setters.
 */
package com.ixvevo.entities;

/**
 * An address picked for the manual location: its coordinates and its text.
 */
public class Address {
    protected double latitude;
    protected double longitude;
    /**
     * Nothing here derives this text from the coordinates, so the two can disagree if set
     * separately.
     */
    protected String formattedAddress;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }
}
