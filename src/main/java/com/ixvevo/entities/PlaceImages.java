/*
 * Counted PlaceImage list; count is inherited and items starts empty.
 */
package com.ixvevo.entities;

import java.util.ArrayList;

public class PlaceImages extends CountableVariation {
    public ArrayList<PlaceImage> items = new ArrayList<>();
}
