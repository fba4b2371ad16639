// Stand-in for Google Play services' GeofencingRequest: a list of geofences to register together.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Geofences to be added in one call. */
public final class GeofencingRequest {
    private final List<Geofence> geofences;

    private GeofencingRequest(List<Geofence> geofences) {
        this.geofences = Collections.unmodifiableList(new ArrayList<>(geofences));
    }

    /** The geofences of this request, read by the location stand-ins. */
    public List<Geofence> getGeofences() {
        return geofences;
    }

    /** Collects geofences; at least one is required. */
    public static final class Builder {
        private final List<Geofence> geofences = new ArrayList<>();

        public Builder addGeofence(Geofence geofence) {
            if (geofence == null) {
                throw new IllegalArgumentException("geofence is null");
            }
            geofences.add(geofence);
            return this;
        }

        public GeofencingRequest build() {
            if (geofences.isEmpty()) {
                throw new IllegalArgumentException("No geofences added");
            }
            return new GeofencingRequest(geofences);
        }
    }
}
