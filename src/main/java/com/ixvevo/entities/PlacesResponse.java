package com.ixvevo.entities;

import java.util.ArrayList;

/**
 * Represents list of places from the API
 *
 */
public class PlacesResponse {
    /**
     * Does not extend ApiResponse, so unlike the other responses it has no success flag.
     */
    public String id;
    public ArrayList<Place> places;
}
