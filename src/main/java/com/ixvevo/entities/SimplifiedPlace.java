/*
 * Serializable summary of a Place keeping only id, name, image, location text and distance; fields
 * start as empty strings and zero.
 */
package com.ixvevo.entities;

import com.ixvevo.GlobalSettings;

import java.io.Serializable;

/**
 * This class contains only minimal information related to a place.
 *
 */
public class SimplifiedPlace implements Serializable {
    public String id = "";
    public String name = "";
    public String image = "";
    public String location = "";
    public float distance = 0f;

    public static SimplifiedPlace createFromPlace(Place place) {
        SimplifiedPlace simplePlace = new SimplifiedPlace();
        simplePlace.id = place.getId();
        simplePlace.name = place.getName();
        simplePlace.location = place.getLocation().toString();
        // Uses GlobalSettings.noImageLarge when the place has no image list or an empty one,
        // otherwise the first image's url; distance is not set here and stays 0.
        simplePlace.image = place.getPlaceImages() == null || place.getPlaceImages().size() == 0 ?
            GlobalSettings.noImageLarge : place.getPlaceImages().get(0).getUrl();

        return simplePlace;
    }
}
