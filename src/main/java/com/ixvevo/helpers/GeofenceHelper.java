/*
 * Registers circular geofences for places with Google Play Services through
 * ReactiveLocationProvider. Each geofence is delivered to GeofenceBroadcastReceiver through one
 * shared broadcast PendingIntent. addPlacesGeofence turns each place with a location into a
 * PlaceGeofence and addGeofences passes each one to addGeofence. addGeofence converts it with
 * createApiGeofence and submits it as its own request. Because every request uses the same intent,
 * removeAllGeofences removes them all in one call.
 */
package com.ixvevo.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.ixvevo.entities.Place;
import com.ixvevo.entities.PlaceGeofence;
import com.ixvevo.services.GeofenceBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

public class GeofenceHelper
{
	/**
	 * Prefixed to the place id to form the geofence request id, e.g. place 42 becomes "PLC42".
	 */
	public static final String PLACE_ID_PREFIX = "PLC";
	public static final int MIN_VISIT_IN_SECONDS = 10;
	/**
	 * Used as the loitering delay: a dwell transition fires after 10 s inside the region.
	 */
	public static final int MIN_VISIT_MILLISECONDS = 10000;
	/**
	 * Radius of each place's circular region.
	 */
	public static final float RADIUS_IN_METERS = 40;

	Context ctx;
	List<Geofence> geofences;
	private ReactiveLocationProvider reactiveLocationProvider;

	public GeofenceHelper(Context ctx)
	{
		this.ctx = ctx;
		this.geofences = new ArrayList<>();
		reactiveLocationProvider = new ReactiveLocationProvider(ctx);
	}

	public void removeAllGeofences()
	{
		// publish().connect() starts the request without a subscriber, so success or failure is
		// not observed here.
		reactiveLocationProvider.removeGeofences(createNotificationBroadcastPendingIntent())
			.publish().connect();
	}

	private PendingIntent createNotificationBroadcastPendingIntent()
	{
		Intent intent = new Intent(ctx, GeofenceBroadcastReceiver.class);
		// The same component and request code 0 are used each time, so every call yields a
		// matching PendingIntent, which lets removal match what was added.
		return PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void addGeofence(PlaceGeofence placeGeofence)
	{

		Geofence geofence = createApiGeofence(placeGeofence);
		// A null geofence means building failed and was logged; nothing is registered for it.
		if (geofence != null)
		{
			GeofencingRequest geofencingRequest = new GeofencingRequest.Builder().addGeofence(geofence).build();

			reactiveLocationProvider.addGeofences(createNotificationBroadcastPendingIntent(), geofencingRequest)
				.publish().connect();
		}
	}

	public void addGeofences(List<PlaceGeofence> placeGeofences)
	{
		for (PlaceGeofence placeGeofence : placeGeofences)
		{
			addGeofence(placeGeofence);
		}
	}

	/*
	* Add geofences for all places that have a location
	* */
	public void addPlacesGeofence(List<Place> places)
	{
		//Only if Google Play Services is available
		if (isGooglePlayServicesAvailable())
		{
			this.geofences = new ArrayList<Geofence>();
			List<PlaceGeofence> placeGeofences = new ArrayList<>();

			// Places without a location are skipped; each added one never expires and reports both
			// enter and dwell.
			for (Place place : places)
			{
				if (place.getLocation() != null)
				{
					Log.d("Adding GeoFence", "PLace: " + place.getId());

					PlaceGeofence placeGeofence = new PlaceGeofence(
						PLACE_ID_PREFIX + place.getId(),
						place.getLocation().getLatitude(),
						place.getLocation().getLongitude(),
						RADIUS_IN_METERS,
						Geofence.NEVER_EXPIRE,
						Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_DWELL);

					placeGeofences.add(placeGeofence);
				}
			}
			addGeofences(placeGeofences);
		}
	}

	/**
	 * Geofence.Builder.build throws when required values are missing or invalid. The catch records
	 * the inputs as Crashlytics keys, writing "Null" for a zero coordinate or radius, and returns
	 * null.
	 */
	protected Geofence createApiGeofence(PlaceGeofence placeGeofence)
	{
		Geofence geofence = null;
		try
		{
			geofence = new Geofence.Builder()
				.setRequestId(placeGeofence.getId())
				.setCircularRegion(
					placeGeofence.getLatitude(),
					placeGeofence.getLongitude(),
					placeGeofence.getRadius()
				)
				.setExpirationDuration(placeGeofence.getExpirationDuration())
				.setTransitionTypes(placeGeofence.getTransitionType())
				.setLoiteringDelay(MIN_VISIT_MILLISECONDS)
				.build();
		}
		catch (Exception e)
		{
			Crashlytics.setBool("GeoFenceCrash", true);
			Crashlytics.setString("PlaceId", placeGeofence.getId() == null ? "Null" : placeGeofence.getId());
			Crashlytics.setString("PlaceLatitude", placeGeofence.getLatitude() == 0 ? "Null" : String.valueOf(placeGeofence.getLatitude()));
			Crashlytics.setString("PlaceLongitude", placeGeofence.getLongitude() == 0 ? "Null" :String.valueOf(placeGeofence.getLongitude()));
			Crashlytics.setString("Radius", placeGeofence.getRadius() == 0 ? "Null" : String.valueOf(placeGeofence.getRadius()));
			Crashlytics.setString("Expiration", placeGeofence.getExpirationDuration() == 0 ? "0" : String.valueOf(placeGeofence.getExpirationDuration()));

			Crashlytics.logException(e);
		}


		return geofence;
	}

	private boolean isGooglePlayServicesAvailable()
	{
		// Only SUCCESS counts; any other status, such as an update being required, makes
		// addPlacesGeofence do nothing.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.ctx);
		return status == ConnectionResult.SUCCESS;
	}
}
