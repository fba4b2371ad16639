// Stand-in for Google Play services' LocationRequest: the rate and duration of location updates.
package com.google.android.gms.location;

/**
 * How often and for how long location updates are wanted. Requests are served from the
 * platform LocationManager, using every enabled provider; the high-accuracy priority the app
 * asks for is exactly that, so the priority is only recorded.
 */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * Defaults to high accuracy, where the real class defaults to
     * PRIORITY_BALANCED_POWER_ACCURACY.
     */
    private int priority = PRIORITY_HIGH_ACCURACY;
    private long interval = 60 * 60 * 1000L;
    /**
     * Starts at 0 and does not follow setInterval, whereas the real class defaults it to a sixth
     * of the interval until it is set explicitly.
     */
    private long fastestInterval;
    private float smallestDisplacement;
    private long expirationDuration = Long.MAX_VALUE;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /** Desired milliseconds between updates. */
    public LocationRequest setInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("Negative interval " + millis);
        }
        this.interval = millis;
        return this;
    }

    /** Updates arriving sooner than this after the previous one are dropped. */
    public LocationRequest setFastestInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("Negative fastest interval " + millis);
        }
        this.fastestInterval = millis;
        return this;
    }

    /** Metres the device must move between updates. */
    public LocationRequest setSmallestDisplacement(float meters) {
        if (meters < 0) {
            throw new IllegalArgumentException("Negative displacement " + meters);
        }
        this.smallestDisplacement = meters;
        return this;
    }

    /** Milliseconds after which updates stop. */
    public LocationRequest setExpirationDuration(long millis) {
        this.expirationDuration = millis <= 0 ? 0 : millis;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }

    /** Long.MAX_VALUE when no expiration was set. */
    public long getExpirationDuration() {
        return expirationDuration;
    }

    @Override
    public String toString() {
        return "LocationRequest{priority=" + priority + ", interval=" + interval + "ms}";
    }
}
