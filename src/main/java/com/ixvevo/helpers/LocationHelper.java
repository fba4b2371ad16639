/*
 * Checks that a location provider is on, prompting the user to enable one or enter a location
 * manually. It then requests a short burst of high-accuracy fixes and passes the first non-null
 * one to MainActivity.onLocationChanged. The mainActivityCalled flag limits delivery to one fix
 * per initLocationServices call, and unSubscribe stops the updates. Static methods store the last
 * location per type in SettingsHelper as a "lat,lng" string, with a millisecond timestamp under a
 * second key.
 */
package com.ixvevo.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationRequest;
import com.ixvevo.R;
import com.ixvevo.activities.FoodActivity;
import com.ixvevo.activities.MainActivity;
import com.ixvevo.activities.ManualLocationActivity;

import java.util.concurrent.TimeUnit;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class LocationHelper
{
	public static final String LOCATION_TYPE_MANUAL = "manual";
	public static final String LOCATION_TYPE_DETECTED = "detected";
	public static final String LOCATION_TIME_SUFFIX = "_time";
	/**
	 * Shared by all save and read methods: a value for type "manual" lives under "location_manual"
	 * and its time under "location_manual_time".
	 */
	protected static String locationKeyPrefix = "location_";

	private Activity activity;
	/**
	 * Receives location fixes; set only by the MainActivity constructor.
	 */
	private MainActivity mainActivity;
	ReactiveLocationProvider locationProvider;
	Subscription locationUpdateSubscription;
	Observable<Location> lastKnownLocationObservable;
	Subscription lastKnownLocationSubscription;
	boolean mainActivityCalled = false;


	public LocationHelper(Activity activity)
	{
		this.activity = activity;
		locationProvider = new ReactiveLocationProvider(this.activity);
	}

	/**
	 * Chosen by overload resolution when the argument's static type is MainActivity.
	 */
	public LocationHelper(MainActivity activity)
	{
		this.mainActivity =  activity;
		this.activity = activity;
		locationProvider = new ReactiveLocationProvider(this.activity);
	}

	protected Activity getActivity()
	{
		return this.activity;
	}


	public void initLocationServices()
	{
		initLocationServices(true);
	}

	/**
	 * Forwards only the first non-null fix after each initLocationServices call; later updates
	 * from the same subscription are ignored.
	 */
	protected void callMainActivityAndUpdateLocation(Location location)
	{
		if (location != null && mainActivityCalled == false)
		{
			mainActivityCalled = true;
			this.mainActivity.onLocationChanged(location);
		}
	}

	public void unSubscribe()
	{
		if (locationUpdateSubscription != null)
		{
			locationUpdateSubscription.unsubscribe();
		}
	}

	/**
	 * Does nothing when no provider is enabled (the dialog may be shown instead) or when Play
	 * Services is not available.
	 */
	public void initLocationServices(boolean autoOpenDialog)
	{
		//Check if location is enabled, then if Google Play Services is available
		if (isLocationEnabled(autoOpenDialog))
		{
			int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
			boolean available = status == ConnectionResult.SUCCESS;

			if (available)
			{
				// Resetting the flag lets this new request deliver one more fix.
				mainActivityCalled = false;
				locationProvider = new ReactiveLocationProvider(activity.getApplicationContext());
				// Updates arrive about every second, but the request expires after 8 seconds, so
				// if no fix comes in that window nothing is delivered.
				LocationRequest request = LocationRequest.create().
					setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).
					setExpirationDuration(TimeUnit.SECONDS.toMillis(8)).
					setInterval(1000);

				locationUpdateSubscription = locationProvider.getUpdatedLocation(request)
					.subscribe(new Action1<Location>()
					{
						@Override
						public void call(Location location)
						{
							callMainActivityAndUpdateLocation(location);

						}
					});
			}
		}
	}

	public boolean isLocationEnabled()
	{
		return isLocationEnabled(true);
	}


	/**
	 * Returns true when either the GPS or the network provider is enabled. Otherwise it returns
	 * false and, if asked, shows a dialog whose choice is handled later by the callbacks, not
	 * through the return value.
	 */
	public boolean isLocationEnabled(boolean autoShowDialog)
	{
		boolean enabled = false;

		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if (isGPSEnabled || isNetworkProviderEnabled)
			enabled = true;
		else
		{
			// no location providers are enabled

			if (autoShowDialog)
			{
				final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
					.title(R.string.location_not_enabled)
					.content(R.string.location_not_enabled_what_do_you_need)
					.positiveText(R.string.enable_location)
					.cancelable(true)
					.icon(R.drawable.ic_menu_location);

				// Manual entry is offered only from MainActivity.
				if (activity instanceof MainActivity)
				{
					builder.negativeText(R.string.enter_manually);
				}

				builder.callback(new MaterialDialog.FullCallback()
				{
					@Override
					public void onPositive(MaterialDialog materialDialog)
					{
						((FoodActivity) activity).locationDialogOpen = false;
						enableLocationProvider();
					}

					@Override
					public void onNegative(MaterialDialog materialDialog)
					{
						((FoodActivity) activity).locationDialogOpen = false;
						enterManualLocation();
					}

					@Override
					public void onNeutral(MaterialDialog dialog)
					{
						dialog.dismiss();
					}
				});

				// In MainActivity a cancel reopens the dialog and arms the back-again warning; a
				// cancel while backClicked is set finishes the activity, so a second back closes
				// it.
				builder.cancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialogInterface)
					{
						if (activity instanceof MainActivity)
						{
							if (((MainActivity) activity).backClicked)
							{
								activity.finish();
							}
							else
							{
								builder.show();
								((MainActivity) activity).setBackAgainToExitWarning();
							}

						}

					}
				});


				builder.show();

			}
		}

		return enabled;
	}

	public void enableLocationProvider()
	{
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// The outcome returns to the activity's onActivityResult under the MainActivity request
		// code, as does the manual entry below.
		activity.startActivityForResult(intent, MainActivity.REQUEST_CODE_AUTOMATIC_LOCATION);
	}

	public void enterManualLocation()
	{
		Intent intent = new Intent(activity, ManualLocationActivity.class);
		activity.startActivityForResult(intent, MainActivity.REQUEST_CODE_MANUAL_LOCATION);
	}


	public static void saveLocation(SettingsHelper settingsHelper, Location location, String locationType)
	{
		com.ixvevo.entities.Location loc = new com.ixvevo.entities.Location(location);
		saveLocation(settingsHelper, loc, locationType);
	}

	/**
	 * Example: latitude 52.1 and longitude 4.3 saved as type "detected" store "52.1,4.3" under
	 * "location_detected" and the current epoch milliseconds under "location_detected_time".
	 */
	public static void saveLocation(SettingsHelper settingsHelper, com.ixvevo.entities.Location location, String locationType)
	{
		String saveKey = locationKeyPrefix + locationType;
		String value = String.valueOf(location.getLatitude()) +  "," + String.valueOf(location.getLongitude());

		settingsHelper.setString(saveKey, value);
		settingsHelper.setString(saveKey + LOCATION_TIME_SUFFIX, String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * Returns the raw "lat,lng" string, or null if nothing was saved for the type;
	 * getLastLocationTime reads the time key the same way.
	 */
	public static String getLastLocation(SettingsHelper settingsHelper, String locationType)
	{
		String getKey = locationKeyPrefix + locationType;
		return settingsHelper.getString(getKey, null);
	}

	public static String getLastLocationTime(SettingsHelper settingsHelper, String locationType)
	{
		String getKey = locationKeyPrefix + locationType + LOCATION_TIME_SUFFIX;
		return settingsHelper.getString(getKey, null);
	}

	public interface LocationCallback
	{
		public void callback(Location location);
	}
}
