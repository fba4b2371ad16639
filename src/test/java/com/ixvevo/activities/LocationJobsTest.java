/*
 * Tests what location drives: the first fix starting a search, the location-disabled dialog, the
 * manual location picker with its map and address suggestions, the CloseBy dismiss icon, and the
 * geofence that starts FloatingService. HostGeocoder is installed as a shadow to answer address
 * lookups, host.giveFix feeds fixes and host.setLocationEnabled switches location on or off.
 * Results from started activities are handed back to MainActivity with receiveResult.
 */
package com.ixvevo.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.ixvevo.AppHost;
import com.ixvevo.HostedTestBase;
import com.ixvevo.HostGeocoder;
import com.ixvevo.R;
import com.ixvevo.animations.ThumbsDownAnimator;
import com.ixvevo.entities.Place;
import com.ixvevo.helpers.NativeGeofenceHelper;
import com.ixvevo.helpers.SettingsHelper;
import com.ixvevo.services.FloatingService;
import com.ixvevo.services.GeofenceBroadcastReceiver;
import com.shehabic.closeby.CloseBy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = HostGeocoder.class)
public class LocationJobsTest extends HostedTestBase {

    @Test
    public void onlyTheFirstFixSearchesAndItIsSavedAsDetected() {
        MainActivity main = host.searchNearby();
        SettingsHelper settings = new SettingsHelper(main);
        assertEquals("52.524268,13.405", settings.getString("location_detected"));

        host.giveFix(52.5319, 13.4175);
        host.runFor(2000);
        assertEquals("52.524268,13.405", settings.getString("location_detected"));
        assertEquals("Osteria del Gufo Blu", MainActivity.places.get(0).getName());
    }

    @Test
    public void withLocationOffTheDialogOffersTheSettingsAndManualEntry() {
        // With location off at start, the dialog's positive button opens the system location
        // settings for a result under REQUEST_CODE_AUTOMATIC_LOCATION.
        host.setLocationEnabled(false);
        MainActivity main = host.startMain(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Location is not enabled", shadowOf(dialog).getTitle().toString());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(MainActivity.REQUEST_CODE_AUTOMATIC_LOCATION, settings.requestCode);

        // Location is turned back on before the cancelled result arrives, so the activity goes on
        // to wait for a fix and search, and results show within 20 s.
        host.setLocationEnabled(true);
        shadowOf(main).receiveResult(settings.intent, android.app.Activity.RESULT_CANCELED, null);
        host.giveFix(AppHost.LAT, AppHost.LNG);
        assertTrue(host.runUntil(() -> host.resultsShown(main), 20000));

        // Calling isLocationEnabled with location off shows the dialog again; its negative button
        // opens ManualLocationActivity under REQUEST_CODE_MANUAL_LOCATION.
        host.setLocationEnabled(false);
        main.locationHelper.isLocationEnabled();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowActivity.IntentForResult manual = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ManualLocationActivity.class.getName(), manual.intent.getComponent().getClassName());
        assertEquals(MainActivity.REQUEST_CODE_MANUAL_LOCATION, manual.requestCode);
    }

    @Test
    public void aPickedAddressIsSearchedAsTheManualLocation() {
        MainActivity main = host.searchNearby();
        main.mDrawerList.performItemClick(main.mDrawerList.getChildAt(MainActivity.MENU_ITEM_LOCATION), MainActivity.MENU_ITEM_LOCATION, 0);
        host.runFor(300);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CODE_MANUAL_LOCATION, started.requestCode);

        ManualLocationActivity picker = host.show(Robolectric.buildActivity(ManualLocationActivity.class, started.intent).setup().get());
        GoogleMap map = ((MapFragment) picker.getFragmentManager().findFragmentById(R.id.map)).getMap();
        // The map camera starts at the detected location, and the address field holds its
        // reverse-geocoded address.
        assertEquals(new LatLng(52.524268, 13.4050).toString(), map.getCameraTarget().toString());
        AutoCompleteTextView address = (AutoCompleteTextView) picker.findViewById(R.id.address);
        assertEquals("Alexanderplatz 1, 10119 Berlin, Germany", address.getText().toString());

        // A map tap reverse-geocodes the tapped point into the field and keeps a single marker.
        map.performMapClick(new LatLng(52.5318, 13.4176));
        assertEquals("Wolkenweg 3, 10119 Berlin, Germany", address.getText().toString());
        assertEquals(1, map.getMarkers().size());

        // After two presses of the current-location button, the camera and address follow the fix
        // given just before.
        host.giveFix(52.5242, 13.4051);
        picker.findViewById(R.id.get_current_location).performClick();
        picker.findViewById(R.id.get_current_location).performClick();
        assertEquals(new LatLng(52.5242, 13.4051).toString(), map.getCameraTarget().toString());
        assertEquals("Alexanderplatz 1, 10119 Berlin, Germany", address.getText().toString());
        // With location off the button shows the disabled dialog instead; it is dismissed and
        // location restored before the next step.
        host.setLocationEnabled(false);
        picker.findViewById(R.id.get_current_location).performClick();
        assertEquals("Location is not enabled", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        ShadowDialog.getLatestDialog().dismiss();
        host.setLocationEnabled(true);

        // Typed text is matched by the geocoder, and each query here offers one suggestion,
        // written without commas or country, unlike the reverse-geocoded text.
        address.setText("alexander");
        assertTrue(host.runUntil(() -> address.getAdapter() != null && address.getAdapter().getCount() == 1, 5000));
        assertEquals("Alexanderplatz 1 10119 Berlin", address.getAdapter().getItem(0));
        BooleanSupplier offersWolkenweg = () -> address.getAdapter().getCount() == 1 && "Wolkenweg 3 10119 Berlin".equals(address.getAdapter().getItem(0));
        address.setText("wolken");
        assertTrue(host.runUntil(offersWolkenweg, 5000));
        // The dropdown list gets children only after measure and layout, so it is measured at 480
        // wide and at most 800 tall, then laid out, before row 0 is clicked; the popup comes from
        // the view's private mPopup field by reflection.
        address.showDropDown();
        ListView dropDown = ((ListPopupWindow) ReflectionHelpers.getField(address, "mPopup")).getListView();
        dropDown.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        dropDown.layout(0, 0, 480, dropDown.getMeasuredHeight());
        dropDown.performItemClick(dropDown.getChildAt(0), 0, 0);
        // Picking the suggestion puts its text in the field and moves the camera to its point; a
        // later fix and 4 s of running must not move the chosen point.
        assertEquals("Wolkenweg 3 10119 Berlin", address.getText().toString());
        assertEquals(new LatLng(52.5319, 13.4175).toString(), map.getCameraTarget().toString());
        assertTrue(host.runUntil(offersWolkenweg, 5000));
        host.giveFix(52.5250, 13.4080);
        host.runFor(4000);

        picker.findViewById(R.id.location_done).performClick();
        assertTrue(picker.isFinishing());
        // The result extra latlng holds the picked point as "lat,lng", the same format as
        // location_detected.
        assertEquals("52.5319,13.4175", shadowOf(picker).getResultIntent().getStringExtra("latlng"));

        host.show(main);
        // Handing the OK result to main searches at the picked point, which finds one place, and
        // records the location type as "manual".
        shadowOf(main).receiveResult(started.intent, android.app.Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(host.runUntil(() -> host.resultsShown(main) && MainActivity.places.size() == 1, 20000));
        assertEquals("Wolkenburger", MainActivity.places.get(0).getName());
        assertEquals("manual", main.currentSetLocationType);
    }

    @Test
    public void theDismissIconShowsAgainWhereItFirstShowedAfterAHide() {
        View icon = LayoutInflater.from(host.app).inflate(R.layout.floating_dismiss, null);
        CloseBy dismissHover = new CloseBy(host.app);
        ThumbsDownAnimator animator = new ThumbsDownAnimator(300, 150);
        dismissHover.show(icon, animator);
        host.runFor(1000);
        float x = icon.getX();
        float y = icon.getY();

        dismissHover.hide(null);
        assertTrue(host.runUntil(() -> !dismissHover.isShown(), 5000));
        dismissHover.show(icon, animator);
        host.runFor(1000);
        assertEquals(x, icon.getX(), 0.5f);
        assertEquals(y, icon.getY(), 0.5f);
        assertEquals(1f, icon.getScaleY(), 0.01f);
    }

    @Test
    public void geofencesRemovedBeforeTheClientConnectsShowNoHover() {
        host.searchNearby();
        Place kaze = MainActivity.places.get(2);
        new NativeGeofenceHelper(host.app).removeAllGeofences();
        host.runFor(100);

        host.giveFix(kaze.getLocation().getLatitude(), kaze.getLocation().getLongitude());
        host.runFor(1000);
        assertNull(host.service(FloatingService.class));
    }

    @Test
    public void aGeofenceOfNoListedPlaceShowsNoHover() {
        host.searchNearby();
        Intent toReceiver = new Intent(host.app, GeofenceBroadcastReceiver.class);
        Geofence unknown = new Geofence.Builder().setRequestId("PLC99").setCircularRegion(52.53, 13.42, 40)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).setExpirationDuration(Geofence.NEVER_EXPIRE).build();
        LocationServices.GeofencingApi.addGeofences(new GoogleApiClient.Builder(host.app).addApi(LocationServices.API).build(), Collections.singletonList(unknown),
                PendingIntent.getBroadcast(host.app, 1, toReceiver, PendingIntent.FLAG_UPDATE_CURRENT));

        host.giveFix(52.53, 13.42);
        assertTrue(host.runUntil(() -> shadowOf(host.app).getBroadcastIntents().stream().anyMatch(
                sent -> sent.getComponent() != null && sent.getComponent().getClassName().equals(GeofenceBroadcastReceiver.class.getName())), 5000));
        host.runFor(500);
        assertNull(host.service(FloatingService.class));
    }

    @Test
    public void enteringAPlaceGeofenceShowsItsCheckInHover() {
        MainActivity main = host.searchNearby();
        Place kaze = MainActivity.places.get(2);
        assertEquals("Kaze Sushi Stube", kaze.getName());

        host.giveFix(kaze.getLocation().getLatitude(), kaze.getLocation().getLongitude());
        assertTrue(host.runUntil(() -> host.service(FloatingService.class) != null, 10000));
        FloatingService hover = host.service(FloatingService.class);
        View placeView = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(host.app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(R.id.floating_place_name) != null) {
                placeView = view;
            }
        }
        TextView name = (TextView) placeView.findViewById(R.id.floating_place_name);
        assertEquals("Kaze Sushi Stube", name.getText().toString());

        // Tapping the hover opens MainActivity with the extra ids "2", and the service then stops
        // itself.
        placeView.performClick();
        Intent opened = shadowOf(hover).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("ids"));
        assertTrue(host.runUntil(() -> shadowOf(hover).isStoppedBySelf(), 5000));
    }
}
