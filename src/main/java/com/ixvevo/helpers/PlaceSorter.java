/*
 * Sorts place lists in place with Collections.sort, either by distance ascending or by one
 * provider's rating descending. The comparators are inner classes so the rating comparators can
 * use the outer class's rating lookup.
 */
package com.ixvevo.helpers;

import com.ixvevo.entities.Place;
import com.ixvevo.entities.PlaceRating;
import com.ixvevo.entities.SimplifiedPlace;
import com.ixvevo.entities.SimplifiedPlaceCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PlaceSorter {

    public void sortByDistance(ArrayList<Place> places) {
        Collections.sort(places, new DistanceComparator());
    }

    public void sortByDistance(SimplifiedPlaceCollection simplifiedPlaces) {
        Collections.sort(simplifiedPlaces.places, new SimplifiedDistanceComparator());
    }

    public void sortByYelpRating(ArrayList<Place> places) {
        Collections.sort(places, new YelpRatingComparator());
    }

    public void sortByFourSquareRating(ArrayList<Place> places) {
        Collections.sort(places, new FourSquareRatingComparator());
    }

    public void sortPlacesBySorter(ArrayList<Place> places, Comparator<Place> comparator) {
        Collections.sort(places, comparator);
    }

    public class SimplifiedDistanceComparator implements Comparator<SimplifiedPlace> {

        public int compare(SimplifiedPlace restaurantOne, SimplifiedPlace restaurantTwo) {
            // A zero distance counts as unknown. Unknown places sort before known ones, two
            // unknowns compare equal, and known distances are rounded before comparing, so 2.4 and
            // 1.6 both become 2 and tie.
            int result = -1;

            if (restaurantOne.distance != 0) {
                if (restaurantTwo.distance == 0) {
                    result = 1;
                } else if (Math.round(restaurantOne.distance) < Math.round(restaurantTwo.distance)) {
                    result = -1;
                } else if (Math.round(restaurantOne.distance) > Math.round(restaurantTwo.distance)) {
                    result = 1;
                } else { // Equal
                    result = 0;
                }
            } else if (restaurantTwo.distance == 0) {
                result = 0;
            }

            return result;
        }
    }

    public class DistanceComparator implements Comparator<Place> {

        public int compare(Place restaurantOne, Place restaurantTwo) {
            // Distances are numeric strings, and null or empty means unknown, which sorts first;
            // known values are parsed with Float.valueOf and rounded, so "3.2" and "2.7" both
            // become 3 and compare equal.
            int result = -1;

            if (restaurantOne.getDistance() != null && restaurantOne.getDistance().length() != 0) {
                if (restaurantTwo.getDistance() == null || restaurantTwo.getDistance().length() == 0) {
                    result = 1;
                } else if (Math.round(Float.valueOf(restaurantOne.getDistance())) < Math.round(Float.valueOf(restaurantTwo.getDistance()))) {
                    result = -1;
                } else if (Math.round(Float.valueOf(restaurantOne.getDistance())) > Math.round(Float.valueOf(restaurantTwo.getDistance()))) {
                    result = 1;
                } else { // Equal
                    result = 0;
                }
            } else if (restaurantTwo.getDistance() == null || restaurantTwo.getDistance().length() == 0) {
                result = 0;
            }

            return result;
        }
    }

    public class FourSquareRatingComparator implements Comparator<Place> {

        public int compare(Place restaurantOne, Place restaurantTwo) {
            int result = -1;

            float rating1 = getFourSquareRating(restaurantOne);
            float rating2 = getFourSquareRating(restaurantTwo);

            // The comparison is reversed so the highest rating comes first.
            if (rating1 < rating2) {
                result = 1;
            } else if (rating1 > rating2) {
                result = -1;
            } else { // Equal
                result = 0;
            }

            return result;
        }
    }

    public class YelpRatingComparator implements Comparator<Place> {

        public int compare(Place restaurantOne, Place restaurantTwo) {
            int result = -1;

            float rating1 = getYelpRating(restaurantOne);
            float rating2 = getYelpRating(restaurantTwo);

            if (rating1 < rating2) {
                result = 1;
            } else if (rating1 > rating2) {
                result = -1;
            } else { // Equal
                result = 0;
            }

            return result;
        }
    }

    private float getYelpRating(Place place) {
        // Yelp ratings are doubled before comparing; for example, 4.5 becomes 9.
        return getProviderRating(place, "yelp", 2);
    }

    private float getFourSquareRating(Place place) {
        return getProviderRating(place, "four_square", 1);
    }


    private float getProviderRating(Place place, String providerName, int multiplier) {
        // The first rating whose source matches the name, ignoring case, is used.
        for (PlaceRating pr : place.getRatings()) {
            if (pr.getSource().toLowerCase().equals(providerName)) {
                return multiplier * pr.getRating();
            }
        }
        // A place with no matching rating gets -0.001, so it sorts after places rated 0 in
        // descending order.
        return -0.001f;
    }

}
