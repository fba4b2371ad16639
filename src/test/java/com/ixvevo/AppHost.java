/*
 * Builds one simulated device per test: the constructor clears process-wide statics, starts the
 * backend server and wires a single BackgroundService into both service starts and binds. Tests
 * then drive the app through giveFix, startMain and searchNearby and wait with runUntil or runFor,
 * whose every step delivers queued broadcasts and service starts, advances the paused main looper
 * and draws the shown activity. onScreen sees only views that are visibly on screen. Call stop()
 * when done so the server shuts down.
 */
package com.ixvevo;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;

import com.google.android.gms.location.GeofencingApi;
import com.ixvevo.activities.MainActivity;
import com.ixvevo.entities.Place;
import com.ixvevo.fragments.FullPagerContainerFragment;
import com.ixvevo.helpers.CategoriesHelper;
import com.ixvevo.helpers.TokenHelper;
import com.ixvevo.services.BackgroundService;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device around the app under Robolectric: points the app at a running backend
 * stand-in, creates the services the app starts or binds, turns location on and gives fixes, and
 * lets time pass while the app's background work runs.
 */
public class AppHost {
    /**
     * The same point as the Alexanderplatz 1 address in HostGeocoder, so reverse geocoding the
     * default fix finds that address.
     */
    public static final double LAT = 52.524268;
    public static final double LNG = 13.4050;

    public final BackendStandIn server;
    public final Application app;
    /**
     * One instance per service class; later starts of the same class reach the same object, as
     * they would a running service.
     */
    protected final Map<Class<?>, Service> services = new HashMap<>();
    protected Activity shown;
    /**
     * Index into the app's list of all sent broadcasts; every broadcast below it has been
     * delivered.
     */
    protected int deliveredBroadcasts = 0;
    /**
     * Drawing target for draw(); nothing reads its pixels, so one pixel is enough.
     */
    protected final Canvas display = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

    public AppHost() {
        // Frames come at the device's pace, not as fast as the host can run the loader animations.
        ShadowChoreographer.setPaused(true);
        // Runs before the app is touched, so statics left by an earlier test in the same JVM do
        // not carry over.
        resetProcessState();
        server = BackendStandIn.start();
        GlobalSettings.apiURL = server.url();
        app = RuntimeEnvironment.getApplication();
        BackgroundService backgroundService = Robolectric.buildService(BackgroundService.class).create().get();
        services.put(BackgroundService.class, backgroundService);
        // bindService for BackgroundService now hands out this instance's binder, so
        // ServiceManager talks to the same object that receives started intents.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BackgroundService.class), backgroundService.onBind(null));
        setLocationEnabled(true);
    }

    /**
     * Static state that a real process would lose between runs.
     */
    static void resetProcessState() {
        try {
            setStatic(TokenHelper.class, "instance", null);
            setStatic(CategoriesHelper.class, "currentCategories", null);
            setStatic(CategoriesHelper.class, "autocompleteResults", null);
            setStatic(Picasso.class, "singleton", null);
            // The geofence registration list is emptied in place rather than replaced.
            Field geofences = GeofencingApi.class.getDeclaredField("REGISTRATIONS");
            geofences.setAccessible(true);
            ((List<?>) geofences.get(null)).clear();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // MainActivity keeps its place list and pager position in statics; an empty list and
        // position 0 match a new process.
        MainActivity.places = new ArrayList<Place>();
        MainActivity.position = 0;
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public void setLocationEnabled(boolean enabled) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(enabled);
        // Both providers follow the master switch, so a check of either one sees the same state.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
    }

    public void giveFix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamped with the current wall clock and elapsed-realtime clock, so age checks on the fix
        // see a new one.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(location);
    }

    /**
     * Delivers the service starts the app asked for: to the created BackgroundService, or to a new
     * instance of any other service.
     */
    public void deliverStartedServices() {
        Intent intent;
        // Drains the queue, including starts that a delivered onStartCommand itself requests.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                Service service = services.get(type);
                if (service == null) {
                    // Built with the first intent for its class and kept, so each service is
                    // created once; every intent, that first one included, then goes through
                    // onStartCommand with startId 1.
                    service = Robolectric.buildService(type.asSubclass(Service.class), intent).create().get();
                    services.put(type, service);
                }
                service.onStartCommand(intent, 0, 1);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The activity on the display: its window is drawn at each step, which runs its animations.
     */
    public <T extends Activity> T show(T activity) {
        shown = activity;
        return activity;
    }

    /**
     * Draws a frame of the view at the current time, as the display would.
     */
    protected void draw(View root) {
        try {
            Field attachInfoField = View.class.getDeclaredField("mAttachInfo");
            attachInfoField.setAccessible(true);
            Object attachInfo = attachInfoField.get(root);
            // A view not attached to a window has no attach info and is not drawn.
            if (attachInfo == null) {
                return;
            }
            Field drawingTime = attachInfo.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            // Animations take their frame time from the attach info's drawing time; setting it to
            // the looper's uptime makes each draw show them at the simulated time.
            drawingTime.setLong(attachInfo, SystemClock.uptimeMillis());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        root.draw(display);
    }

    /**
     * Delivers the broadcasts sent since the last call to the receivers the manifest declares.
     */
    public void deliverBroadcasts() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // With five broadcasts sent and three delivered, the loop delivers the fourth and fifth
        // and leaves the counter at five.
        while (deliveredBroadcasts < sent.size()) {
            Intent intent = sent.get(deliveredBroadcasts++);
            // Every matching receiver gets a fresh instance per broadcast, built with its
            // no-argument constructor.
            for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                try {
                    ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
                            .onReceive(app, intent);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        return (T) services.get(type);
    }

    /**
     * Lets the main looper's time pass in small steps, with the background threads running, until
     * the condition holds; false when it did not within the timeout.
     */
    public boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        // The timeout counts real time; the looper's time moves only in the 50 ms steps below.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            deliverBroadcasts();
            deliverStartedServices();
            // Checked before time advances, so a condition that already holds returns without a
            // step.
            if (condition.getAsBoolean()) {
                return true;
            }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (shown != null) {
                draw(shown.getWindow().getDecorView());
            }
            try {
                // Real sleep that gives AsyncTask and other worker threads time to work between
                // looper steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // One last check, so a condition met during the final step still counts.
        return condition.getAsBoolean();
    }

    /**
     * Lets the given time pass on the main looper, with the background threads running.
     */
    public void runFor(long millis) {
        long until = SystemClock.uptimeMillis() + millis;
        // runUntil's result is dropped, so a timeout returns quietly; the real-time limit grows
        // with the wait: runFor(100) gets 5000 ms, runFor(3000) gets 12000 ms.
        runUntil(() -> SystemClock.uptimeMillis() >= until, Math.max(5000, millis * 4));
    }

    /**
     * Starts MainActivity with the intent (null: as the launcher would after the splash) and shows it.
     */
    public MainActivity startMain(Intent intent) {
        MainActivity main = show(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
        // About 100 ms of looper time lets work posted during setup run and the first frames be
        // drawn.
        runFor(100);
        return main;
    }

    /**
     * Starts MainActivity, gives the first fix at the point and waits until the results show.
     */
    public MainActivity searchNearby() {
        MainActivity main = startMain(null);
        giveFix(LAT, LNG);
        if (!runUntil(() -> resultsShown(main), 20000)) {
            throw new AssertionError("No results shown");
        }
        return main;
    }

    public boolean resultsShown(MainActivity main) {
        // The list layout is checked for R.id.restaurant_name, any other display type for
        // R.id.full_placename.
        return main.currentFragment != null && main.currentFragment.getView() != null
                && onScreen(main, main.displayType == MainActivity.DISPLAY_TYPE_LIST ? R.id.restaurant_name : R.id.full_placename) != null;
    }

    /**
     * The view with the id that is shown within the activity's screen, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T onScreen(Activity activity, int id) {
        return (T) find(activity.getWindow().getDecorView(), id);
    }

    static View find(View view, int id) {
        // A hidden or fully clipped view hides its whole subtree, so children under it are never
        // searched.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Depth first, in child order; the first visible match wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A text of the full pager's current page, wherever the page is scrolled.
     */
    public static String pageText(MainActivity main, int id) {
        View page = ((FullPagerContainerFragment) main.currentFragment).getScroller();
        android.widget.TextView view = page.findViewById(id);
        // Found anywhere under the scroller, but null when the text view itself is not shown.
        return view.isShown() ? view.getText().toString() : null;
    }

    public static String textOnScreen(Activity activity, int id) {
        View view = onScreen(activity, id);
        return view == null ? null : ((android.widget.TextView) view).getText().toString();
    }

    public void stop() {
        server.stop();
    }
}
