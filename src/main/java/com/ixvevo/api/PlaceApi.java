/*
 * Place searches and place details. The search methods send the location as strings plus a radius
 * (the settings value "radius", default 500, unless one is passed), then fill each returned
 * place's distance from that location and rebuild the adapter. Any exception, including one from a
 * null places list, is logged and gives null, so callers treat null as failure. Image and review
 * lookups return the nested object or null and skip the distance step.
 */
package com.ixvevo.api;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.ixvevo.entities.Location;
import com.ixvevo.entities.Place;
import com.ixvevo.entities.PlaceImages;
import com.ixvevo.entities.PlaceImagesResponse;
import com.ixvevo.entities.PlaceReviews;
import com.ixvevo.entities.PlaceReviewsResponse;
import com.ixvevo.entities.PlacesResponse;
import com.ixvevo.helpers.SettingsHelper;

import java.util.ArrayList;

public class PlaceApi extends AbstractApi {
    public PlaceApi(Context context) {
        super(context);
    }

    /**
     * Read fresh on each call, so a changed setting applies to the next category or query search.
     */
    protected int getRadius() {
        SettingsHelper settingsHelper = new SettingsHelper(context);
        return settingsHelper.get("radius", 500);
    }

    public ArrayList<Place> search(Location location) {
        SettingsHelper settingsHelper = new SettingsHelper(context);
        // Reads the same setting and default as getRadius.
        return search(location, settingsHelper.get("radius", 500));
    }

    public ArrayList<Place> search(Location location, int radius) {
        ApiInterface restClass = restAdapter.create(ApiInterface.class);

        ArrayList<Place> places = null;
        try {
            PlacesResponse searchResponse = restClass.search(
                    String.valueOf(location.getLatitude()),
                    String.valueOf(location.getLongitude()),
                    String.valueOf(radius));
            places = searchResponse.places;

            // Distances are computed only from the location passed in.
            calculateAndSaveDistance(location, places);
            // Runs only when the search succeeds; a failed search keeps the old adapter.
            instantiateAdapter();
        } catch (Exception exception) {
            Crashlytics.logException(exception);
            places = null;
        }
        return places;
    }

    public ArrayList<Place> searchByCategory(Location location, int categoryId) {
        ApiInterface restClass = restAdapter.create(ApiInterface.class);

        ArrayList<Place> places = null;
        try {
            PlacesResponse searchResponse = restClass.search(
                    String.valueOf(location.getLatitude()),
                    String.valueOf(location.getLongitude()),
                    String.valueOf(getRadius()),
                    categoryId);
            places = searchResponse.places;

            calculateAndSaveDistance(location, places);
            instantiateAdapter();
        } catch (Exception exception) {
            Crashlytics.logException(exception);
            places = null;
        }
        return places;
    }

    public ArrayList<Place> searchByQuery(Location location, String query) {
        ApiInterface restClass = restAdapter.create(ApiInterface.class);

        ArrayList<Place> places = null;
        try {
            PlacesResponse searchResponse = restClass.search(
                    String.valueOf(location.getLatitude()),
                    String.valueOf(location.getLongitude()),
                    String.valueOf(getRadius()),
                    query);
            places = searchResponse.places;

            calculateAndSaveDistance(location, places);
            instantiateAdapter();
        } catch (Exception exception) {
            Crashlytics.logException(exception);
            places = null;
        }
        return places;
    }

    /**
     * The location is used only for distances; only the ids are sent.
     */
    public ArrayList<Place> findPlacesById(Location location, String ids) {
        ApiInterface restClass = restAdapter.create(ApiInterface.class);

        ArrayList<Place> places = null;
        try {
            PlacesResponse findPlacesByIdResponse = restClass.findPlacesById(ids);
            places = findPlacesByIdResponse.places;

            calculateAndSaveDistance(location, places);
            instantiateAdapter();
        } catch (Exception exception) {
            Crashlytics.logException(exception);
            places = null;
        }
        return places;
    }

    public PlaceImages getPlaceImages(String placeId) {
        // Defaults to offset 1 and limit 10.
        return getPlaceImages(placeId, 1, 10);
    }

    public PlaceImages getPlaceImages(String placeId, int offset, int limit) {
        ApiInterface restClass = restAdapter.create(ApiInterface.class);

        PlaceImages images = null;
        try {
            PlaceImagesResponse placeImagesResponse = restClass.getPlaceImages(placeId, String.valueOf(offset), String.valueOf(limit));
            // No distance step and no adapter rebuild here.
            images = placeImagesResponse.images;
        } catch (Exception exception) {
            Crashlytics.logException(exception);
        }
        return images;
    }

    public PlaceReviews getPlaceReviews(String placeId, int offset, int limit) {
        ApiInterface restClass = restAdapter.create(ApiInterface.class);

        PlaceReviews reviews = null;
        try {
            PlaceReviewsResponse placeReviewsResponse = restClass.getPlaceReviews(placeId, String.valueOf(offset), String.valueOf(limit));
            reviews = placeReviewsResponse.reviews;
        } catch (Exception exception) {
            Crashlytics.logException(exception);
        }
        return reviews;
    }
}
