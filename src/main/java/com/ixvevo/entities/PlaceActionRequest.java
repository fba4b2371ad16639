package com.ixvevo.entities;

/**
 * Place action request object
 *
 */
public class PlaceActionRequest {
    /**
     * Ids and type are sent as strings; UserPlaceActionApi.add leaves data null.
     */
    public String place_id;
    public String type;
    public String data;
}
