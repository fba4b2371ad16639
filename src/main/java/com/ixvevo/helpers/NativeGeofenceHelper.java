/*
 * Registers circular geofences around places through Google Play services' location API, so that
 * entering or staying near a place sends a broadcast to GeofenceBroadcastReceiver. The API client
 * connects asynchronously, so calls made before onConnected only record what was asked in the
 * connected, hasGeofences, addedGeofences and removePending flags. onConnected then replays a
 * pending removal and then a pending registration. Places become PlaceGeofence values, then API
 * Geofence objects collected in the geofences list, and the whole list is registered at once. A
 * compact JSON copy of the places is also stored in settings under SIMPLIFIED_GEOFENCE_PLACES for
 * later lookup.
 */
package com.ixvevo.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.ixvevo.entities.Place;
import com.ixvevo.entities.PlaceGeofence;
import com.ixvevo.entities.SimplifiedPlaceCollection;
import com.ixvevo.services.GeofenceBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

public class NativeGeofenceHelper implements
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {
    public static final String SIMPLIFIED_GEOFENCE_PLACES = "simplified_geofence_places";
    /**
     * Used as the loitering delay, so a dwell transition fires after 1 * 1000 * 60 * 5 = 300000 ms
     * inside the region.
     */
    public static final int MIN_VISIT_MILLISECONDS = 1 * 1000 * 60 * 5; // 5 minutes
    public static final String PLACE_ID_PREFIX = "PLC";
    public static final float RADIUS_IN_METERS = 40;
    public static final int MIN_VISIT_IN_SECONDS = 1 * 60 * 5; // 5 minutes
    Context ctx;

    /**
     * Accumulated API geofences; created only when Play services is available, and null otherwise.
     */
    List<Geofence> geofences;
    /**
     * Changed only by the connection callbacks; while it is false, add and remove requests are
     * deferred to onConnected.
     */
    boolean connected = false;
    /**
     * hasGeofences means a registration was requested, and addedGeofences means it was sent to the
     * API; together they tell onConnected whether a registration still has to be replayed.
     */
    protected boolean hasGeofences = false;
    protected boolean addedGeofences = false;
    /**
     * Records a removal that was asked for while disconnected.
     */
    protected boolean removePending = false;
    private GoogleApiClient mApiClient;
    private PendingIntent mGeofenceRequestIntent;
    protected SettingsHelper settingsHelper;

    public NativeGeofenceHelper(Context ctx) {
        this.ctx = ctx;
        // The client is built and connect() started only if Play services reports success; the
        // result arrives later through onConnected or onConnectionFailed.
        if (isGooglePlayServicesAvailable()) {
            mApiClient = new GoogleApiClient.Builder(ctx)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            mApiClient.connect();
            geofences = new ArrayList<>();
        }
        // Created even without Play services; the same PendingIntent is used for adding and for
        // removing, so removal by intent reaches every fence added here.
        mGeofenceRequestIntent = createNotificationBroadcastPendingIntent();
        settingsHelper = new SettingsHelper(ctx);
    }

    public void removeAllGeofences() {
        addedGeofences = false;
        hasGeofences = false;
        // Clearing both flags stops onConnected from replaying an earlier registration; when not
        // connected, the removal itself is deferred through removePending.
        removePending = !connected;
        if (connected) {
            // Removing by PendingIntent drops every geofence registered with this intent, not just
            // those in the list; the local list is left unchanged.
            LocationServices.GeofencingApi.removeGeofences(mApiClient, mGeofenceRequestIntent);
        }
    }

    public void addGeofence(PlaceGeofence placeGeofence) {
        // Only appends to the local list, and nothing is registered until setGeofences runs; a
        // null from a failed build is skipped.
        Geofence geofence = createApiGeofence(placeGeofence);
        if (geofence != null)
            geofences.add(geofence);
    }

    public void addGeofences(List<PlaceGeofence> geofences) {
        for (PlaceGeofence geofence : geofences) {
            addGeofence(geofence);
        }
        // Registers the full accumulated list, including fences from earlier calls, not only the
        // new ones.
        setGeofences(this.geofences);
    }

    public void addPlacesGeofence(List<Place> places) {
        // Starts a fresh list so fences for places from a previous call are not registered again.
        geofences = new ArrayList<>();
        List<PlaceGeofence> placeGeofences = new ArrayList<>();
        for (Place place : places) {
            // Places without a location get no fence, but they still go into the simplified
            // collection below.
            if (place.getLocation() != null) {
                // Each fence is 40 m around the place, never expires, and fires on both enter and
                // dwell.
                PlaceGeofence geofence = new PlaceGeofence(createPlaceGeofenceId(place), place.getLocation().getLatitude(), place.getLocation().getLongitude(), RADIUS_IN_METERS, Geofence.NEVER_EXPIRE, Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_DWELL);
                placeGeofences.add(geofence);
            }
        }
        addGeofences(placeGeofences);
        createAndSaveSimplifiedPlacesCollection(places);
    }

    protected void clearSimplifiedPlacesCollection() {
        settingsHelper.put(SIMPLIFIED_GEOFENCE_PLACES, "");
    }

    protected void createAndSaveSimplifiedPlacesCollection(List<Place> places) {
        clearSimplifiedPlacesCollection();
        SimplifiedPlaceCollection collection = SimplifiedPlaceCollection.createFromPlaces(places);
        settingsHelper.put(SIMPLIFIED_GEOFENCE_PLACES, collection.toJson());
    }

    protected String createPlaceGeofenceId(Place place) {
        // No prefix is added here; createApiGeofence adds PLACE_ID_PREFIX, so a place with id 42
        // gets request id PLC42.
        return place.getId();
    }

    public SimplifiedPlaceCollection getSimplifiedPlaceCollection() {
        String json = settingsHelper.get(SIMPLIFIED_GEOFENCE_PLACES, null);

        // Returns null when nothing was ever stored under the key.
        return (json != null) ? SimplifiedPlaceCollection.createFromJson(json) : null;
    }

    void setGeofences(List<Geofence> geofences) {
        // Set before the connection check so that, while disconnected, onConnected can replay this
        // registration later.
        hasGeofences = true;
        if (connected) {
            // The result status is ignored, and addedGeofences is set at once without waiting for
            // it.
            LocationServices.GeofencingApi.addGeofences(mApiClient, geofences, mGeofenceRequestIntent).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                }
            });
            addedGeofences = true;
        }
    }


    @Override
    public void onConnectionSuspended(int i) {
        // Only clears the flag; addedGeofences stays true, so a later onConnected does not
        // register the same list again.
        connected = false;
        if (mGeofenceRequestIntent != null) {

        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        connected = true;
        // When both a removal and a registration are pending, the removal was the earlier call,
        // because a later removeAllGeofences would have cleared hasGeofences; running it first
        // keeps that order.
        if (removePending) {
            removePending = false;
            LocationServices.GeofencingApi.removeGeofences(mApiClient, mGeofenceRequestIntent);
        }
        if (hasGeofences && !addedGeofences) {
            // The size check skips an empty registration, which leaves hasGeofences set with
            // nothing sent.
            if (geofences != null && geofences.size() > 0) {
                setGeofences(geofences);
            }
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // After a failed connection, add and remove calls keep being deferred; no retry is made
        // here.
        connected = false;
    }


    /**
     * Converts one PlaceGeofence into an API Geofence, or returns null when the builder throws so
     * callers can skip it; in that case the input values are attached to Crashlytics as custom
     * keys and the exception is logged, with a zero coordinate or radius, or a null id, recorded
     * as the text Null.
     */
    protected Geofence createApiGeofence(PlaceGeofence placeGeofence) {
        Geofence geofence = null;
        try {

            // Build a new Geofence object
            geofence = new Geofence.Builder()
                    .setRequestId(PLACE_ID_PREFIX + placeGeofence.getId())
                    .setLoiteringDelay(MIN_VISIT_MILLISECONDS)
                    .setTransitionTypes(placeGeofence.getTransitionType())
                    .setCircularRegion(
                            placeGeofence.getLatitude(),
                            placeGeofence.getLongitude(),
                            placeGeofence.getRadius()
                    )
                    .setExpirationDuration(placeGeofence.getExpirationDuration())
                    .build();
        } catch (Exception ex) {
            Crashlytics.setBool("GeoFenceCrash", true);
            Crashlytics.setString("PlaceId", placeGeofence.getId() == null ? "Null" : placeGeofence.getId());
            Crashlytics.setString("PlaceLatitude", placeGeofence.getLatitude() == 0.0 ? "Null" : String.valueOf(placeGeofence.getLatitude()));
            Crashlytics.setString("PlaceLongitude", placeGeofence.getLongitude() == 0.0 ? "Null" : String.valueOf(placeGeofence.getLongitude()));
            Crashlytics.setString("Radius", placeGeofence.getRadius() == 0 ? "Null" : String.valueOf(placeGeofence.getRadius()));
            Crashlytics.setString("Expiration", placeGeofence.getExpirationDuration() == 0 ? "0" : String.valueOf(placeGeofence.getExpirationDuration()));
            Crashlytics.logException(ex);
        }

        return geofence;
    }

    private boolean isGooglePlayServicesAvailable() {
        // Check that Google Play services is available
        boolean result = true;
        int resultCode =
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
        // Any status other than SUCCESS, such as Play services missing or needing an update,
        // counts as unavailable.
        if (resultCode != ConnectionResult.SUCCESS) {
            result = false;
        }
        return result;
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every call return the same PendingIntent for
     * this receiver, which lets removal by intent match fences added earlier.
     */
    private PendingIntent createNotificationBroadcastPendingIntent() {
        // Explicit Intent that targets the GeofenceBroadcastReceiver
        Intent broadcastIntent = new Intent(ctx, GeofenceBroadcastReceiver.class);

        // Get a PendingIntent that will perform a broadcast
        return PendingIntent.getBroadcast(
                ctx,
                0,
                broadcastIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
