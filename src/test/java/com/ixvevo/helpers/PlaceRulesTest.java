/*
 * Tests the orders of PlaceSorter and the texts PlaceViewHelper makes for distances, prices and
 * categories. Places are built from lenient Gson JSON with unquoted keys and single quotes. ids()
 * reduces a list to its ids in order.
 */
package com.ixvevo.helpers;

import com.google.gson.Gson;
import com.ixvevo.activities.MainActivity;
import com.ixvevo.entities.Place;
import com.ixvevo.entities.SimplifiedPlaceCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PlaceRulesTest {

    static Place place(String json) {
        return new Gson().fromJson(json, Place.class);
    }

    static List<String> ids(List<Place> places) {
        List<String> ids = new ArrayList<>();
        for (Place place : places) {
            ids.add(place.getId());
        }
        return ids;
    }

    @Test
    public void sorterOrdersByNumericDistanceAndByRatingsWithMissingOnesLast() {
        ArrayList<Place> places = new ArrayList<>(Arrays.asList(
                place("{id:'a', distance:'1200', ratings:[{source:'yelp', rating:3.5}]}"),
                place("{id:'b', distance:'90', ratings:[{source:'four_square', rating:9.1}]}"),
                place("{id:'c', distance:'450', ratings:[{source:'yelp', rating:4.5}, {source:'four_square', rating:6.0}]}")));
        PlaceSorter sorter = new PlaceSorter();

        // Distances are strings. As text, "1200" would sort before "450" and "90"; the order b, c,
        // a proves they are compared as numbers.
        sorter.sortByDistance(places);
        assertEquals(Arrays.asList("b", "c", "a"), ids(places));
        // By Yelp, c (4.5) comes before a (3.5), and b, which has no Yelp rating, goes last.
        sorter.sortByYelpRating(places);
        assertEquals(Arrays.asList("c", "a", "b"), ids(places));
        // By Foursquare, b (9.1) comes before c (6.0), and a, which has none, goes last.
        sorter.sortByFourSquareRating(places);
        assertEquals(Arrays.asList("b", "c", "a"), ids(places));

        // A missing distance (x) and an empty one (y) neither throw nor move behind z's 300. The
        // same holds for SimplifiedPlaceCollection, where distance is a number.
        ArrayList<Place> unmeasured = new ArrayList<>(Arrays.asList(place("{id:'x'}"), place("{id:'y', distance:''}"), place("{id:'z', distance:'300'}")));
        sorter.sortByDistance(unmeasured);
        assertEquals(Arrays.asList("x", "y", "z"), ids(unmeasured));
        SimplifiedPlaceCollection simplified = SimplifiedPlaceCollection.createFromJson("{places:[{id:'x'}, {id:'y'}, {id:'z', distance:300}]}");
        sorter.sortByDistance(simplified);
        assertEquals("x y z", simplified.places.get(0).id + " " + simplified.places.get(1).id + " " + simplified.places.get(2).id);
    }

    @Test
    public void distancesUpToAKilometreStayInMetres() {
        PlaceViewHelper helper = new PlaceViewHelper();
        // Exactly 1000 stays in metres; 1234 becomes kilometres with two decimals.
        assertEquals("1000 m", helper.formatDistance("1000"));
        assertEquals("1.23 km", helper.formatDistance("1234"));
    }

    @Test
    public void pricesUseTheTierNameAndRepeatTheCurrencyOrShowTheRawPrice() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // Tier '3' gives the tier name "Pricey" and the currency three times. An entry with a
        // price string shows it raw, and entries are joined by a newline. An empty list gives
        // null.
        assertEquals("Pricey (€€€)\naround 9 €",
                new PlaceViewHelper(activity, place("{prices:[{tier:'3', currency:'€'}, {price:'around 9 €', currency:'€'}]}")).getPrices());
        assertNull(new PlaceViewHelper(activity, place("{prices:[]}")).getPrices());
    }

    @Test
    public void categoriesDropNamesThatCleanToTheSameKey() {
        Place place = place("{categories:[{name:'Coffee Shop'}, {name:'Coffee Bar'}, {name:'Café'}, {name:'Cafes'}, {name:'Pizza Restaurant'}]}");
        // "Coffee Bar" and "Cafes" clean to the same keys as earlier names and are dropped. The
        // first of each is kept, and the rest are joined by ", ". A null activity suffices, and no
        // categories gives null.
        assertEquals("Coffee Shop, Café, Pizza Restaurant", new PlaceViewHelper(null, place).getPlaceCategories());
        assertNull(new PlaceViewHelper(null, place("{}")).getPlaceCategories());
    }
}
