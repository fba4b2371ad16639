/*
 * API response adding a PlaceImages field to the inherited success flag.
 */
package com.ixvevo.entities;

public class PlaceImagesResponse extends ApiResponse {
    public PlaceImages images;
}
