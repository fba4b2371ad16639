// Stand-in for Google Play services' Geofence: a circular region whose transitions are watched.
package com.google.android.gms.location;

/** A circle around a point, identified by a request id, with the transitions to report. */
public final class Geofence {
    public static final long NEVER_EXPIRE = -1;
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final int GEOFENCE_TRANSITION_DWELL = 4;

    final String requestId;
    final int transitionTypes;
    final double latitude;
    final double longitude;
    final float radius;
    final long expirationDuration;
    final int loiteringDelay;

    Geofence(String requestId, int transitionTypes, double latitude, double longitude, float radius,
            long expirationDuration, int loiteringDelay) {
        this.requestId = requestId;
        this.transitionTypes = transitionTypes;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationDuration = expirationDuration;
        this.loiteringDelay = loiteringDelay;
    }

    public String getRequestId() {
        return requestId;
    }

    /** Builds a geofence; the request id, the region and the transition types are required. */
    public static final class Builder {
        private String requestId;
        private int transitionTypes;
        private double latitude;
        private double longitude;
        private float radius = -1;
        private long expirationDuration = NEVER_EXPIRE;
        private int loiteringDelay;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        /** Milliseconds the device must stay inside before a DWELL transition is reported. */
        public Builder setLoiteringDelay(int loiteringDelayMs) {
            this.loiteringDelay = loiteringDelayMs;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radiusMeters) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radiusMeters;
            return this;
        }

        /** Milliseconds until the geofence is dropped, or NEVER_EXPIRE. */
        public Builder setExpirationDuration(long durationMs) {
            this.expirationDuration = durationMs;
            return this;
        }

        public Geofence build() {
            if (requestId == null) {
                throw new IllegalArgumentException("Request id not set");
            }
            if (radius <= 0 || latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
                throw new IllegalArgumentException("Invalid circular region for " + requestId);
            }
            int known = GEOFENCE_TRANSITION_ENTER | GEOFENCE_TRANSITION_EXIT | GEOFENCE_TRANSITION_DWELL;
            if (transitionTypes == 0 || (transitionTypes & ~known) != 0) {
                throw new IllegalArgumentException("Invalid transition types " + transitionTypes);
            }
            // A negative loitering delay becomes 0 here, so a DWELL geofence without a delay
            // reports at once, whereas the real builder rejects DWELL without a non-negative
            // loitering delay.
            return new Geofence(requestId, transitionTypes, latitude, longitude, radius,
                    expirationDuration, Math.max(0, loiteringDelay));
        }
    }
}
