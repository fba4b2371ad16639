// Stand-in for Google Play services' GeofencingApi: geofencing on top of android.location.LocationManager.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Watches registered geofences with location updates from the enabled "gps" and "network"
 * providers. When a fix enters, leaves or stays long enough inside a geofence, the transitions
 * the geofence asked for are sent through its PendingIntent, with extras that
 * {@link GeofencingEvent#fromIntent} reads back. The registry is process-wide, so every client
 * (and every PendingIntent that equals the one used to add) sees the same geofences.
 */
public final class GeofencingApi {
    private static final String TAG = "GeofencingApi";
    private static final int STATUS_SUCCESS = 0;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /** Guards every static field below. */
    private static final Object LOCK = new Object();
    /**
     * The registry lives only in this process's memory, so geofences vanish when the process dies,
     * whereas the real service keeps them and fires the PendingIntent across app process death
     * until reboot or removal.
     */
    private static final List<Registration> REGISTRATIONS = new ArrayList<>();
    private static Context appContext;
    @SuppressWarnings("deprecation")
    private static final LocationListener LISTENER = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    GeofencingApi() {
    }

    /**
     * Adds the geofences under the PendingIntent, replacing any with the same request id, and
     * starts watching them.
     */
    public PendingResult<Status> addGeofences(GoogleApiClient client, List<Geofence> geofences,
            PendingIntent pendingIntent) {
        long now = SystemClock.elapsedRealtime();
        synchronized (LOCK) {
            appContext = client.getContext().getApplicationContext();
            Registration registration = find(pendingIntent);
            if (registration == null) {
                registration = new Registration(pendingIntent);
                REGISTRATIONS.add(registration);
            }
            for (Geofence geofence : geofences) {
                registration.remove(geofence.requestId);
                registration.fences.add(new Tracked(geofence, now));
            }
        }
        restartUpdates();
        // Success is returned even when no provider could be used and without any limit on count,
        // whereas the real API answers GEOFENCE_NOT_AVAILABLE when location access is off and
        // allows at most 100 geofences per app.
        return new PendingResult<>(new Status(STATUS_SUCCESS));
    }

    /** Drops every geofence added under the PendingIntent. */
    public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        synchronized (LOCK) {
            Registration registration = find(pendingIntent);
            if (registration != null) {
                for (Tracked tracked : registration.fences) {
                    cancelDwell(tracked);
                }
                REGISTRATIONS.remove(registration);
            }
        }
        restartUpdates();
        return new PendingResult<>(new Status(STATUS_SUCCESS));
    }

    private static Registration find(PendingIntent pendingIntent) {
        for (Registration registration : REGISTRATIONS) {
            if (registration.pendingIntent.equals(pendingIntent)) {
                return registration;
            }
        }
        return null;
    }

    /** Re-requests updates from the providers enabled now, or stops when nothing is watched. */
    private static void restartUpdates() {
        Context context;
        boolean watching;
        synchronized (LOCK) {
            context = appContext;
            watching = !REGISTRATIONS.isEmpty();
        }
        if (context == null) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(LISTENER);
        if (!watching) {
            return;
        }
        boolean listening = false;
        for (String provider : PROVIDERS) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, 0, 0, LISTENER, Looper.getMainLooper());
                    listening = true;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.w(TAG, "Cannot use provider " + provider, e);
            }
        }
        if (!listening) {
            Log.w(TAG, "No location provider enabled; geofences wait for the next registration");
        }
    }

    private static void onFix(Location fix) {
        long now = SystemClock.elapsedRealtime();
        List<Runnable> sends = new ArrayList<>();
        boolean empty;
        synchronized (LOCK) {
            for (Iterator<Registration> it = REGISTRATIONS.iterator(); it.hasNext(); ) {
                Registration registration = it.next();
                ArrayList<String> entered = new ArrayList<>();
                ArrayList<String> exited = new ArrayList<>();
                for (Iterator<Tracked> fences = registration.fences.iterator(); fences.hasNext(); ) {
                    Tracked tracked = fences.next();
                    Geofence geofence = tracked.geofence;
                    // Expiry is only checked when a fix arrives, so an expired geofence lingers
                    // until the next location update, unlike the real service, which drops it when
                    // its duration runs out.
                    if (now >= tracked.expiresAt) {
                        cancelDwell(tracked);
                        fences.remove();
                        continue;
                    }
                    float[] distance = new float[1];
                    Location.distanceBetween(fix.getLatitude(), fix.getLongitude(),
                            geofence.latitude, geofence.longitude, distance);
                    boolean inside = distance[0] <= geofence.radius;
                    if (inside && !tracked.inside) {
                        tracked.inside = true;
                        if (has(geofence, Geofence.GEOFENCE_TRANSITION_ENTER)) {
                            entered.add(geofence.requestId);
                        }
                        if (has(geofence, Geofence.GEOFENCE_TRANSITION_DWELL)) {
                            scheduleDwell(registration, tracked);
                        }
                    } else if (!inside && tracked.inside) {
                        tracked.inside = false;
                        cancelDwell(tracked);
                        if (has(geofence, Geofence.GEOFENCE_TRANSITION_EXIT)) {
                            exited.add(geofence.requestId);
                        }
                    }
                }
                if (!entered.isEmpty()) {
                    sends.add(sender(registration, Geofence.GEOFENCE_TRANSITION_ENTER, entered));
                }
                if (!exited.isEmpty()) {
                    sends.add(sender(registration, Geofence.GEOFENCE_TRANSITION_EXIT, exited));
                }
                if (registration.fences.isEmpty()) {
                    it.remove();
                }
            }
            empty = REGISTRATIONS.isEmpty();
        }
        for (Runnable send : sends) {
            send.run();
        }
        if (empty) {
            restartUpdates();
        }
    }

    private static boolean has(Geofence geofence, int transition) {
        return (geofence.transitionTypes & transition) != 0;
    }

    /** Reports DWELL if the device is still inside once the loitering delay has passed. */
    private static void scheduleDwell(final Registration registration, final Tracked tracked) {
        tracked.dwell = new Runnable() {
            @Override
            public void run() {
                Runnable send = null;
                synchronized (LOCK) {
                    boolean registered = REGISTRATIONS.contains(registration)
                            && registration.fences.contains(tracked);
                    if (registered && tracked.inside && tracked.dwell == this) {
                        tracked.dwell = null;
                        ArrayList<String> ids = new ArrayList<>();
                        ids.add(tracked.geofence.requestId);
                        send = sender(registration, Geofence.GEOFENCE_TRANSITION_DWELL, ids);
                    }
                }
                if (send != null) {
                    send.run();
                }
            }
        };
        new Handler(Looper.getMainLooper()).postDelayed(tracked.dwell, tracked.geofence.loiteringDelay);
    }

    private static void cancelDwell(Tracked tracked) {
        if (tracked.dwell != null) {
            new Handler(Looper.getMainLooper()).removeCallbacks(tracked.dwell);
            tracked.dwell = null;
        }
    }

    private static Runnable sender(final Registration registration, final int transition,
            final ArrayList<String> requestIds) {
        final Context context = appContext;
        return new Runnable() {
            @Override
            public void run() {
                Intent fillIn = new Intent();
                fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
                fillIn.putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, requestIds);
                try {
                    registration.pendingIntent.send(context, 0, fillIn);
                } catch (PendingIntent.CanceledException e) {
                    Log.w(TAG, "PendingIntent cancelled; dropping its geofences", e);
                    synchronized (LOCK) {
                        REGISTRATIONS.remove(registration);
                    }
                    restartUpdates();
                }
            }
        };
    }

    /** The geofences added under one PendingIntent. */
    private static final class Registration {
        final PendingIntent pendingIntent;
        final List<Tracked> fences = new ArrayList<>();

        Registration(PendingIntent pendingIntent) {
            this.pendingIntent = pendingIntent;
        }

        void remove(String requestId) {
            for (Iterator<Tracked> it = fences.iterator(); it.hasNext(); ) {
                Tracked tracked = it.next();
                if (tracked.geofence.requestId.equals(requestId)) {
                    cancelDwell(tracked);
                    it.remove();
                }
            }
        }
    }

    /** A geofence with its watch state. */
    private static final class Tracked {
        final Geofence geofence;
        final long expiresAt;
        boolean inside;
        Runnable dwell;

        Tracked(Geofence geofence, long addedAt) {
            this.geofence = geofence;
            long duration = geofence.expirationDuration;
            this.expiresAt = duration < 0 ? Long.MAX_VALUE : addedAt + duration;
        }
    }
}
