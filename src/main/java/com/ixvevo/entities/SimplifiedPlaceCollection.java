/*
 * Serializable list of SimplifiedPlace entries that Gson turns into JSON and back, that can be
 * searched by id, and that can be built from full Place objects.
 */
package com.ixvevo.entities;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Collection class used to hold a minimal representation of a Restaurant
 *
 */
public class SimplifiedPlaceCollection implements Serializable {
    public List<SimplifiedPlace> places = new ArrayList<>();

    public void addPlace(SimplifiedPlace place) {
        places.add(place);
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static SimplifiedPlaceCollection createFromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, SimplifiedPlaceCollection.class);
    }

    public SimplifiedPlace getById(String placeId) {
        for(SimplifiedPlace place : places) {
            // Returns the first entry whose id equals placeId, or null when none does.
            if (place.id.equals(placeId)) return place;
        }

        return null;
    }

    public static SimplifiedPlaceCollection createFromPlaces(List<Place> placeList) {
        SimplifiedPlaceCollection collection = new SimplifiedPlaceCollection();
        // Converts each Place in list order, so the collection keeps the input order and any
        // duplicates.
        for(Place place: placeList) {
            SimplifiedPlace simple = SimplifiedPlace.createFromPlace(place);
            collection.addPlace(simple);
        }

        return collection;
    }
}
