/*
 * Checks two PlaceApi rules directly: the request signature from sec and distances from
 * calculateAndSaveDistance. md5 pads to 32 hex digits because BigInteger drops leading zeros.
 */
package com.ixvevo.api;

import com.google.gson.Gson;
import com.ixvevo.entities.Location;
import com.ixvevo.entities.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {

    static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    @Test
    public void signatureHashesTheDoubleHashesOfEveryHeaderInOrder() throws Exception {
        PlaceApi api = new PlaceApi(RuntimeEnvironment.getApplication());
        // Each header is hashed twice, the results are joined in list order, and the join is
        // hashed once more.
        String expected = md5(md5(md5("com.ixvevo")) + md5(md5("1.1.5(61)")) + md5(md5("tok")));
        assertEquals(expected, api.sec(new ArrayList<>(Arrays.asList("com.ixvevo", "1.1.5(61)", "tok"))));
    }

    @Test
    public void distanceIsMeasuredFromTheUserOrTakenFromTheApiWithoutCommas() {
        PlaceApi api = new PlaceApi(RuntimeEnvironment.getApplication());
        Place located = new Gson().fromJson("{id:'1', location:{latitude:52.525527, longitude:13.405}}", Place.class);
        Place unlocated = new Gson().fromJson("{id:'2', distance:'2,350'}", Place.class);

        // located has coordinates, so its distance is computed from the user: 0.001259 degrees of
        // latitude is about 140 m. unlocated has none, so the API's "2,350" is kept without its
        // comma.
        api.calculateAndSaveDistance(new Location(52.524268, 13.4050), new ArrayList<>(Arrays.asList(located, unlocated)));

        assertEquals("140", located.getDistance());
        assertEquals("2350", unlocated.getDistance());

        Place westOfGreenwich = new Gson().fromJson("{id:'3', location:{latitude:40.7138, longitude:-74.006}}", Place.class);
        // 0.001 degrees of latitude at a negative longitude gives 111 m, so western positions
        // measure the same way.
        api.calculateAndSaveDistance(new Location(40.7128, -74.006), westOfGreenwich);
        assertEquals("111", westOfGreenwich.getDistance());
    }
}
