/*
 * Describes a circular region around a place: an id, a centre point, a radius, how long it lasts
 * and which transition type it uses. All values are set once in the constructor and then only read
 * through getters, which makes the object easy to pass around unchanged.
 */
package com.ixvevo.entities;

/**
 * A circular geofence around a place.
 */
public class PlaceGeofence {
    protected String id;
    protected double latitude;
    protected double longitude;
    protected float radius;
    protected long expirationDuration;
    protected int transitionType;

    public PlaceGeofence(String id, double latitude, double longitude, float radius, long expirationDuration, int transitionType) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationDuration = expirationDuration;
        this.transitionType = transitionType;
    }

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public long getExpirationDuration() {
        return expirationDuration;
    }

    public int getTransitionType() {
        return transitionType;
    }
}
