/*
 * Lets the user pick a location by tapping the map, typing an address or using the device's
 * detected location. Each path sets selectedAddress, redraws a single marker and centers the map.
 * The map tap and the detected location also fill the address field. The detected location and the
 * typed address store "lat,lng" under last_known_location. Choosing a point by hand cancels the
 * running location updates, so a later fix cannot overwrite the choice. Done returns the chosen
 * coordinates as the "latlng" extra with RESULT_OK. On start the map is centered on the last saved
 * location, or on a fixed fallback coordinate.
 */
package com.ixvevo.activities;

import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixvevo.MyImageButton;
import com.ixvevo.R;
import com.ixvevo.entities.Address;
import com.ixvevo.helpers.LocationHelper;
import com.ixvevo.helpers.SettingsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class ManualLocationActivity extends FoodActivity {

    /**
     * Null until setUpMapIfNeeded obtains it from the fragment. initLocationFromService and the
     * autocomplete click use it without a null check.
     */
    protected GoogleMap mMap;
    /**
     * The latest address lookup, cancelled whenever a newer one starts.
     */
    public AsyncTask currentTask;
    protected ReactiveLocationProvider locationProvider;
    protected Observable<Location> lastKnownLocationObservable;
    /**
     * Kept so stopLocationUpdates can cancel the continuous updates. The single
     * last-known-location subscription is not stored here.
     */
    protected Subscription locationUpdatesSubscription;
    protected SettingsHelper settingsHelper;
    protected LocationHelper locationHelper;


    /**
     * Null until a location is chosen, and the Done button does nothing while it is null.
     */
    protected Address selectedAddress;

    protected AutoCompleteTextView addressTextView;
    /**
     * Index-aligned with the strings in addressesAdapter. Both are replaced together in
     * FindAddresses.
     */
    protected List<Address> addresses = new ArrayList<>();
    ArrayAdapter<String> addressesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location);
        setUpMapIfNeeded();
        initAutoComplete();
        initShowCurrentLocationButton();
        initClearLocationButton();
        // Init location service
        locationProvider = new ReactiveLocationProvider(this);
        locationHelper = new LocationHelper(this);
        settingsHelper = new SettingsHelper(this);
        // Must come after setUpMapIfNeeded and the SettingsHelper construction, because it reads
        // settings and draws on mMap.
        initLastKnownLocation();
        addressTextView.clearFocus();
    }

    protected void getDetectedLocation() {
        // Takes one last known fix. The subscription below then keeps updating the map and
        // settings until the user picks a point, taps again or leaves.
        lastKnownLocationObservable = locationProvider.getLastKnownLocation();
        // Each emitted fix is saved under the detected type and also written to
        // last_known_location through initLocationFromService.
        lastKnownLocationObservable
                .subscribe(new Action1<Location>() {
                    @Override
                    public void call(Location location) {
                        LocationHelper.saveLocation(settingsHelper, location,LocationHelper.LOCATION_TYPE_DETECTED);
                        initLocationFromService(location);
                    }
                });

        // Cancels any earlier updates first, so repeated taps on the current-location button do
        // not stack subscriptions.
        stopLocationUpdates();
        // Asks for high-accuracy fixes at most every 30 minutes, as often as every 3 seconds when
        // available, and only after a move of 20 meters.
        locationUpdatesSubscription = locationProvider.getUpdatedLocation(LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1_800_000) // 30 minutes
                .setFastestInterval(3_000L)
                .setSmallestDisplacement(20))
                .subscribe(new Action1<Location>() {
                    @Override
                    public void call(Location location) {
                        LocationHelper.saveLocation(settingsHelper, location,LocationHelper.LOCATION_TYPE_DETECTED);
                        initLocationFromService(location);
                    }
                });
    }

    protected void stopLocationUpdates() {
        // Null until getDetectedLocation has subscribed once.
        if (locationUpdatesSubscription != null) {
            locationUpdatesSubscription.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Updates must stop with the activity, otherwise callbacks would keep touching the map and
        // settings.
        stopLocationUpdates();
    }

    private void initClearLocationButton() {
        ImageView clearButton = (ImageView) findViewById(R.id.clear_location_field);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the TextWatcher, but an empty string is below the
                // 3-character threshold, so no lookup starts and selectedAddress is kept.
                addressTextView.setText("");
            }
        });
    }


    private void initLastKnownLocation() {
        // Holds the string written by saveLocation and is parsed back by the entities.Location
        // string constructor.
        String lastKnownLocation =settingsHelper.getString("last_known_location");

        com.ixvevo.entities.Location loc;

        // A missing or empty value falls back to a fixed coordinate.
        if ((lastKnownLocation == null || lastKnownLocation.length() == 0)) {
            loc = new com.ixvevo.entities.Location("52.524268,13.4050");
        }
        else{
            loc = new com.ixvevo.entities.Location(lastKnownLocation);
        }
        // Wraps the coordinates in an android Location so initLocationFromService can be reused.
        // That method saves them back to settings.
        Location location = new Location("");
        location.setLatitude(loc.getLatitude());
        location.setLongitude(loc.getLongitude());
        initLocationFromService(location);
    }

    private void saveLocation(String latLng) {
        settingsHelper.setString("last_known_location", latLng);
    }

    private void saveLocation(Location location) {
        // Converts through entities.Location, so the stored string is in the format its string
        // constructor reads back in initLocationFromService's startup path.
        com.ixvevo.entities.Location loc = new com.ixvevo.entities.Location(location);
        saveLocation(loc.toString());
    }

    private void initShowCurrentLocationButton() {
        MyImageButton btn = (MyImageButton) findViewById(R.id.get_current_location);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCurrentLocation();
            }
        });
    }

    /**
     * Gets current location either via network or gps
     */
    protected void showCurrentLocation() {
        // With location enabled, detection starts at once. Otherwise a dialog offers to open the
        // location settings, and onActivityResult checks again on return.
        if (locationHelper.isLocationEnabled(false)) {
            getDetectedLocation();
        } else {
            showLocationOptionsDialog();
        }
    }

    protected void showLocationOptionsDialog() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.location_not_enabled)
                .content(R.string.location_not_enabled_what_do_you_need)
                .positiveText(R.string.enable_location)
                .negativeText(R.string.cancel)
                .cancelable(true)
                .icon(R.drawable.ic_menu_location);

        builder.callback(new MaterialDialog.Callback() {
            @Override
            public void onPositive(MaterialDialog materialDialog) {
                // The dialog stays open, and its check is repeated in onActivityResult.
                locationHelper.enableLocationProvider();
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.dismiss();
            }

        });

        builder.show();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on resume, because the map may not have been available when onCreate ran.
        setUpMapIfNeeded();
    }

    /**
     * Sets up the map if it has not already been instantiated.
     * <p/>
     * Since the activity may not have been destroyed while the user was away,
     * {@link #onCreate(Bundle)} may not be called again, so this method is also
     * called from {@link #onResume()}.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the MapFragment.
            mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
                    .getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                // A placeholder marker at 0,0 stays until a real location clears the map and
                // redraws.
                setupMarker(0, 0);
                mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // A tap takes over from detection: updates stop, so a later fix cannot
                        // move the marker away from the tapped point.
                        stopLocationUpdates();
                        mMap.clear();
                        setupMarker(latLng.latitude, latLng.longitude);
                        // A fresh Address holds only the coordinates; the formatted text is added
                        // by getAddressFromLocation if geocoding succeeds.
                        selectedAddress = new Address();
                        selectedAddress.setLatitude(latLng.latitude);
                        selectedAddress.setLongitude(latLng.longitude);
                        getAddressFromLocation(latLng.latitude, latLng.longitude);
                    }
                });
            }
        }
    }

    protected void getAddressFromLocation(double latitude, double longitude) {
        // Geocoding runs on the calling thread, which is the UI thread for map taps and location
        // callbacks.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        try {
            // At most one result is requested. An empty list makes get(0) throw, the catch
            // swallows it, and the field keeps its old text while selectedAddress keeps no
            // formatted address.
            List<android.location.Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            String address = addresses.get(0).getAddressLine(0);
            String city = addresses.get(0).getAddressLine(1);
            String country = addresses.get(0).getAddressLine(2);
            // The first three address lines are joined with commas, e.g. "Main St 1",
            // "Springfield" and "Country" give "Main St 1, Springfield, Country".
            String formatted = address + ", " + city + ", " + country;

            // selectedAddress must be non-null here; both callers assign it just before calling.
            selectedAddress.setFormattedAddress(formatted);
            addressTextView.setText(formatted);
        } catch (Exception e) {
        }


    }

    private void setupMarker(double lat, double lng) {

        // Adds a marker without removing earlier ones, so callers clear the map first to keep a
        // single marker.
        mMap.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lng))
                .title("Marker"));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.location, menu);
        return true;
    }


    protected void initAutoComplete() {
        addressTextView = (AutoCompleteTextView) findViewById(R.id.address);
        addressTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String newText = s.toString();
                // Only text longer than two characters starts a lookup, e.g. "abc" searches while
                // "ab" does not.
                if (s.length() > 2) {


                    try {
                        // currentTask is null before the first lookup, and the catch absorbs the
                        // resulting exception. cancel(true) also interrupts a lookup that is still
                        // running.
                        currentTask.cancel(true);
                    } catch (Exception e) {
                    }

                    currentTask = new FindAddresses().execute(newText);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        addressTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                try {
                    // pos indexes addresses, which matches the adapter because
                    // getFormattedAddresses builds the list in the same order.
                    selectedAddress = addresses.get(pos);
                    // Choosing a suggestion also stops detection, so updates cannot replace the
                    // chosen address.
                    stopLocationUpdates();
                    mMap.clear();
                    // Zoom 15 matches the zoom used for detected locations.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(selectedAddress.getLatitude(), selectedAddress.getLongitude()), 15));
                    setupMarker(selectedAddress.getLatitude(), selectedAddress.getLongitude());
                    // Stores the chosen point as the new last known location, the same way
                    // detected fixes are stored.
                    saveLocation(new com.ixvevo.entities.Location(selectedAddress.getLatitude(), selectedAddress.getLongitude()).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button done = (Button) findViewById(R.id.location_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a location has been chosen by any of the three paths.
                if (selectedAddress != null) {
                    saveSelectionAndGoBack();
                }
            }
        });
    }

    protected void saveSelectionAndGoBack() {
        Intent intent = new Intent();
        // Coordinates are joined as "lat,lng", e.g. 48.1 and 11.5 become "48.1,11.5".
        intent.putExtra(
                "latlng",
                String.valueOf(selectedAddress.getLatitude())
                        + "," + String.valueOf(selectedAddress.getLongitude())
        );

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns null and defines no onPostExecute. All UI work is posted from doInBackground through
     * runOnUiThread.
     */
    class FindAddresses extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... key) {
            String newText = key[0];
            // The lookup runs here, on the background thread. addresses and the adapter built from
            // it are replaced together on the UI thread.
            final List<Address> found = getAddresses(newText);
            runOnUiThread(new Runnable() {
                public void run() {
                    addresses = found;
                    // The adapter's strings come from getFormattedAddresses, which reads the
                    // addresses list that was just replaced, so positions match.
                    addressesAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.autocomplete_list_rows, getFormattedAddresses());
                    addressTextView.setAdapter(addressesAdapter);
                    addressesAdapter.notifyDataSetChanged();
                }
            });


            return null;
        }
    }

    /**
     * Order matters: selectedAddress is replaced before getAddressFromLocation writes its
     * formatted text. mMap must already exist, because it is cleared and redrawn here.
     */
    private void initLocationFromService(Location location) {
        saveLocation(location);
        selectedAddress = new Address();
        selectedAddress.setLatitude(location.getLatitude());
        selectedAddress.setLongitude(location.getLongitude());
        getAddressFromLocation(location.getLatitude(), location.getLongitude());
        mMap.clear();
        setupMarker(selectedAddress.getLatitude(), selectedAddress.getLongitude());
        // Moves at once without animation, at zoom 15.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(selectedAddress.getLatitude(), selectedAddress.getLongitude()), 15));

    }


    protected ArrayList<Address> getAddresses(String address) {
        ArrayList<Address> addrs = new ArrayList<Address>();

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // maxResults is 1, so the list built here has at most one entry.
            List<android.location.Address> addresses = geocoder.getFromLocationName(address, 1);
            for (int i = 0; i < addresses.size(); i++) {
                double lat = addresses.get(i).getLatitude();
                double lng = addresses.get(i).getLongitude();
                // Joins the first two address lines with a space, e.g. "Main St 1" and
                // "Springfield" give "Main St 1 Springfield".
                String addressFormatted = addresses.get(i).getAddressLine(0) + " " + addresses.get(i).getAddressLine(1);
                Address tempAddress = new Address();
                tempAddress.setLongitude(lng);
                tempAddress.setLatitude(lat);
                tempAddress.setFormattedAddress(addressFormatted);
                addrs.add(tempAddress);
            }
        } catch (Exception e) {
            // A failed lookup yields an empty list, which empties the suggestions.
            e.printStackTrace();
        }

        return addrs;
    }


    protected ArrayList<String> getFormattedAddresses() {
        ArrayList<String> formattedAddresses = new ArrayList<>();
        for (int i = 0; i < addresses.size(); i++) {
            formattedAddresses.add(addresses.get(i).getFormattedAddress());
        }
        return formattedAddresses;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Only the automatic-location request code is handled; other results are ignored.
        switch (requestCode) {

            //Run only after trying the service
            case MainActivity.REQUEST_CODE_AUTOMATIC_LOCATION:

                // Re-checks after returning from the location settings, and continues to the
                // current location only if it is now enabled.
                if (locationHelper.isLocationEnabled()) {
                    this.showCurrentLocation();
                }
                break;


        }
    }


}
