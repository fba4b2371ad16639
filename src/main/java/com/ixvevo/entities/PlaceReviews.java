/*
 * Counted PlaceReview list; count is inherited and items starts empty.
 */
package com.ixvevo.entities;

import java.util.ArrayList;

public class PlaceReviews extends CountableVariation {
    public ArrayList<PlaceReview> items = new ArrayList<>();
}
