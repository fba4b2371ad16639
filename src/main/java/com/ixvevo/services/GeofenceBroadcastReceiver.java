/*
 * Maps each triggering geofence back to a stored place and starts FloatingService with that
 * place's id, name and image as extras. An event error, a missing geofence list or no stored place
 * collection ends the call before anything starts.
 */
package com.ixvevo.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.ixvevo.entities.SimplifiedPlace;
import com.ixvevo.entities.SimplifiedPlaceCollection;
import com.ixvevo.helpers.NativeGeofenceHelper;

/**
 * Receives the geofence transitions and shows the check-in hover for the place that was entered.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        SimplifiedPlaceCollection places = new NativeGeofenceHelper(context).getSimplifiedPlaceCollection();
        if (event.hasError() || event.getTriggeringGeofences() == null || places == null) {
            return;
        }
        for (Geofence geofence : event.getTriggeringGeofences()) {
            // Request ids carry NativeGeofenceHelper.PLACE_ID_PREFIX before the place id; cutting
            // that many characters leaves the id to look up.
            String placeId = geofence.getRequestId().substring(NativeGeofenceHelper.PLACE_ID_PREFIX.length());
            SimplifiedPlace place = places.getById(placeId);
            if (place != null) {
                Intent floatingIntent = new Intent(context, FloatingService.class);
                floatingIntent.putExtra("id", place.id);
                floatingIntent.putExtra("name", place.name);
                floatingIntent.putExtra("image", place.image);
                context.startService(floatingIntent);
                // Only the first geofence with a known place starts the hover; FloatingService
                // would ignore further starts while it shows one anyway.
                return;
            }
        }
    }
}
