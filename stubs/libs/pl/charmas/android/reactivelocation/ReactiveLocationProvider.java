// Stand-in for the reactive location library's ReactiveLocationProvider: rx 1.x Observables over LocationManager and the geofencing stand-in.
package pl.charmas.android.reactivelocation;

import android.app.PendingIntent;
import android.content.Context;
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
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Cancellable;
import rx.functions.Func0;
import rx.subjects.AsyncSubject;

/**
 * Location data as Observables. Location comes from the platform LocationManager; geofences go
 * to the process-wide registry of LocationServices.GeofencingApi. No Observable here signals
 * onError: failures are logged and the stream completes.
 */
public class ReactiveLocationProvider {
    private static final String TAG = "ReactiveLocation";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final GoogleApiClient apiClient;

    public ReactiveLocationProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.apiClient = new GoogleApiClient.Builder(this.context).addApi(LocationServices.API).build();
    }

    /**
     * Emits fixes from the enabled providers on the main looper, at the request's interval and
     * smallest displacement, dropping fixes that come sooner than its fastest interval. Stops on
     * unsubscribe, and completes once the request's expiration duration (if set) has passed or
     * when no provider can be used.
     */
    public Observable<Location> getUpdatedLocation(final LocationRequest request) {
        return Observable.create(new Action1<Emitter<Location>>() {
            @Override
            public void call(final Emitter<Location> emitter) {
                // Fixes come from the platform GPS and network providers; the real library asks
                // Google Play services' fused location API instead, so the request's priority is
                // never read here.
                final LocationManager manager = locationManager();
                final Handler handler = new Handler(Looper.getMainLooper());
                final LocationListener listener = new UpdateListener(emitter, request.getFastestInterval());
                final Runnable expire = new Runnable() {
                    @Override
                    public void run() {
                        emitter.onCompleted();
                    }
                };
                emitter.setCancellation(new Cancellable() {
                    @Override
                    public void cancel() {
                        handler.removeCallbacks(expire);
                        manager.removeUpdates(listener);
                    }
                });
                boolean listening = false;
                for (String provider : PROVIDERS) {
                    try {
                        if (manager.isProviderEnabled(provider)) {
                            manager.requestLocationUpdates(provider, request.getInterval(),
                                    request.getSmallestDisplacement(), listener, Looper.getMainLooper());
                            listening = true;
                        }
                    } catch (SecurityException | IllegalArgumentException e) {
                        Log.w(TAG, "Cannot use provider " + provider, e);
                    }
                }
                if (!listening) {
                    Log.w(TAG, "No usable location provider");
                    // Completes without an error here, while the real library reports failures
                    // such as a failed Play services connection through onError.
                    emitter.onCompleted();
                } else if (request.getExpirationDuration() != Long.MAX_VALUE) {
                    handler.postDelayed(expire, request.getExpirationDuration());
                }
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    /** Emits the newest last known fix among all providers and completes; emits nothing if none. */
    public Observable<Location> getLastKnownLocation() {
        return Observable.defer(new Func0<Observable<Location>>() {
            @Override
            public Observable<Location> call() {
                // Reads every platform provider's cached fix, where the real library asks the
                // fused location API for its last location.
                LocationManager manager = locationManager();
                Location newest = null;
                for (String provider : manager.getAllProviders()) {
                    try {
                        Location location = manager.getLastKnownLocation(provider);
                        if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                            newest = location;
                        }
                    } catch (SecurityException | IllegalArgumentException e) {
                        Log.w(TAG, "No last location from " + provider, e);
                    }
                }
                return newest == null ? Observable.<Location>empty() : Observable.just(newest);
            }
        });
    }

    /**
     * Registers the geofences eagerly, when this method is called, because callers may only
     * publish() the result without connecting it. The Observable replays the resulting Status.
     */
    public Observable<Status> addGeofences(PendingIntent pendingIntent, GeofencingRequest request) {
        // The real library adds the geofences only once the Observable is subscribed and its
        // client has connected.
        return toObservable(LocationServices.GeofencingApi.addGeofences(apiClient, request.getGeofences(), pendingIntent));
    }

    /** Removes eagerly, like addGeofences, every geofence added with the PendingIntent. */
    public Observable<Status> removeGeofences(PendingIntent pendingIntent) {
        return toObservable(LocationServices.GeofencingApi.removeGeofences(apiClient, pendingIntent));
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static Observable<Status> toObservable(PendingResult<Status> result) {
        final AsyncSubject<Status> subject = AsyncSubject.create();
        result.setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                subject.onNext(status);
                subject.onCompleted();
            }
        });
        return subject.asObservable();
    }

    /** Forwards fixes to an emitter, skipping those sooner than the fastest interval. */
    private static final class UpdateListener implements LocationListener {
        private final Emitter<Location> emitter;
        private final long fastestInterval;
        private long lastEmitted = -1;

        UpdateListener(Emitter<Location> emitter, long fastestInterval) {
            this.emitter = emitter;
            this.fastestInterval = fastestInterval;
        }

        @Override
        public void onLocationChanged(Location location) {
            long now = SystemClock.elapsedRealtime();
            if (lastEmitted >= 0 && now - lastEmitted < fastestInterval) {
                return;
            }
            lastEmitted = now;
            emitter.onNext(location);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
