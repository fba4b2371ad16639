/*
 * API response adding a PlaceReviews field to the inherited success flag.
 */
package com.ixvevo.entities;

public class PlaceReviewsResponse extends ApiResponse {
    public PlaceReviews reviews;
}
