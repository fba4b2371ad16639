// Stand-in for Google Play services' GeofencingEvent: reads a geofence transition from its intent.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** The transition and triggering geofences carried by an intent sent by {@link GeofencingApi}. */
public final class GeofencingEvent {
    static final String EXTRA_TRANSITION = "com.google.android.gms.location.geofence_transition";
    static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.geofence_request_ids";

    private final int transition;
    private final List<String> requestIds;

    private GeofencingEvent(int transition, List<String> requestIds) {
        this.transition = transition;
        this.requestIds = requestIds;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) {
            return new GeofencingEvent(-1, null);
        }
        return new GeofencingEvent(intent.getIntExtra(EXTRA_TRANSITION, -1),
                intent.getStringArrayListExtra(EXTRA_REQUEST_IDS));
    }

    /** True when the intent was not sent for a geofence transition. */
    public boolean hasError() {
        return transition == -1 || requestIds == null;
    }

    /** One of the Geofence.GEOFENCE_TRANSITION_* values, or -1 on error. */
    public int getGeofenceTransition() {
        return hasError() ? -1 : transition;
    }

    /** The geofences that fired, carrying their request ids; null on error. */
    public List<Geofence> getTriggeringGeofences() {
        if (hasError()) {
            return null;
        }
        List<Geofence> geofences = new ArrayList<>();
        for (String id : requestIds) {
            // Rebuilt from the request id alone, so the region, expiry and delay hold zeros rather
            // than the values the geofence was added with, unlike the geofences the real event
            // returns.
            geofences.add(new Geofence(id, transition, 0, 0, 0, Geofence.NEVER_EXPIRE, 0));
        }
        return geofences;
    }
}
