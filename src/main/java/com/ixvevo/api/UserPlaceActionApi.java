package com.ixvevo.api;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.ixvevo.GlobalSettings;
import com.ixvevo.entities.Location;
import com.ixvevo.entities.Place;
import com.ixvevo.entities.PlaceActionRequest;
import com.ixvevo.entities.UserPlaceActionAddResponse;
import com.ixvevo.entities.UserPlaceActionDeleteResponse;
import com.ixvevo.entities.UserPlaceActionListItem;
import com.ixvevo.entities.UserPlaceActionListResponse;

import java.util.ArrayList;

/**
 * Handles the user place action requests to the server
 */
public class UserPlaceActionApi extends AbstractApi {
    public UserPlaceActionApi(Context context) {
        super(context);
    }

    /**
     * Deletes a user place action of the specified type
     *
     * @param placeId place id
     * @param actionType action type
     *
     * @return true on success
     */
    public boolean delete(int placeId, int actionType) {
        ApiInterface apiClass = restAdapter.create(ApiInterface.class);
        // If the call throws, this default object is kept, so the method returns false.
        UserPlaceActionDeleteResponse response = new UserPlaceActionDeleteResponse();
        response.success = false;

        try {
            response = apiClass.deleteUserPlaceAction(
                String.valueOf(placeId),
                String.valueOf(actionType),
                1
            );
        } catch (Exception exception) {
            Crashlytics.logException(exception); // log to Crashlytics
        }

        // Runs after the call whether it succeeded or threw.
        instantiateAdapter();

        return response.success;
    }

    /**
     * Adds a user place action of the specified type
     *
     * @param placeId place id
     * @param actionType action type
     *
     * @return true on success
     */
    public boolean add(int placeId, int actionType) {
        ApiInterface apiClass = restAdapter.create(ApiInterface.class);
        // If building the request or the call throws, this default makes the method return false.
        UserPlaceActionAddResponse response = new UserPlaceActionAddResponse();
        response.success = false;

        try {
            PlaceActionRequest request = new PlaceActionRequest();
            request.place_id = String.valueOf(placeId);
            request.type = String.valueOf(actionType);

            // data is never set here, so it stays null in the request.
            response = apiClass.addUserPlaceAction(request);
        } catch (Exception exception) {
            Crashlytics.logException(exception); // log to Crashlytics
        }

        instantiateAdapter();

        return response.success;
    }

    /**
     * Retrieves the user places history and the distance between the current location
     * and the places
     *
     * @param location Location origin
     * @param type retrieve places with the given action types
     *
     * @return list of places
     */
    public ArrayList<Place> get(Location location, String type) {
        // Starts from the first page, with offset 0.
        return get(location, type, 0);
    }

    /**
     * Retrieves the user places history and the distance between the current location
     * and the places
     *
     * @param location Location origin
     * @param type retrieve places with the given action types
     * @param offset pagination offset
     *
     * @return list of places
     */
    public ArrayList<Place> get(Location location, String type, int offset) {
        // Page size comes from GlobalSettings.placesHistoryLimitPerPage.
        return get(location, type, GlobalSettings.placesHistoryLimitPerPage, offset);
    }

    /**
     * Retrieves the user places history and the distance between the current location
     * and the places
     *
     * @param location Location origin
     * @param type retrieve places with the given action types
     * @param limit pagination limit per page
     * @param offset pagination offset
     *
     * @return list of places, or null on failure
     */
    public ArrayList<Place> get(Location location, String type, int limit, int offset) {
        ArrayList<Place> list = new ArrayList<>();

        ApiInterface apiClass = restAdapter.create(ApiInterface.class);

        try {
            UserPlaceActionListResponse response = apiClass.getUserPlaceActions(type, limit, offset);
            // A null results list throws here and the method returns null; an empty one gives an
            // empty list.
            for (UserPlaceActionListItem item : response.results) {
                Place place = item.getPlace();
                place.setActionId(item.getId());
                place.setActionType(item.getType());

                // action type 300 marks a favorite place
                if (String.valueOf(item.getType()).equals(String.valueOf(300))) {
                    place.setIsFavorite(true);
                }

                list.add(place);
            }

            // calculate distance from user to restaurants
            calculateAndSaveDistance(location, list);
        } catch (Exception exception) {
            Crashlytics.logException(exception); // log to Crashlytics
            list = null;

            // Unlike add and delete, the adapter is rebuilt here only on failure.
            instantiateAdapter();
        }

        return list;
    }
}
