/*
 * A Robolectric shadow for Geocoder backed by a static list of two Berlin addresses, each with the
 * street, "10119 Berlin" and "Germany" as its three lines. Forward lookups match a
 * case-insensitive substring of the joined lines; reverse lookups return the single closest
 * address.
 */
package com.ixvevo;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder for the tests: knows a few addresses, finds them by a part of their full
 * text (all their lines together) and gives the nearest one for a point.
 */
@Implements(Geocoder.class)
public class HostGeocoder {
    static final List<Address> ADDRESSES = new ArrayList<>();

    static {
        add("Wolkenweg 3", 52.5319, 13.4175);
        add("Alexanderplatz 1", 52.524268, 13.4050);
    }

    static void add(String street, double lat, double lng) {
        Address address = new Address(Locale.GERMANY);
        address.setAddressLine(0, street);
        address.setAddressLine(1, "10119 Berlin");
        address.setAddressLine(2, "Germany");
        address.setLatitude(lat);
        address.setLongitude(lng);
        ADDRESSES.add(address);
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address address : ADDRESSES) {
            // Only the query needs lowercasing, since fullText already is; "Berlin" matches both
            // addresses, returned in list order up to maxResults, and an unmatched query gives an
            // empty list.
            if (found.size() < maxResults && fullText(address).contains(locationName.toLowerCase())) {
                found.add(address);
            }
        }
        return found;
    }

    static String fullText(Address address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            // Lines are joined by single spaces, so a query across lines works: "platz 1 10119"
            // matches Alexanderplatz 1.
            text.append(i == 0 ? "" : " ").append(address.getAddressLine(i));
        }
        return text.toString().toLowerCase();
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address nearest = null;
        for (Address address : ADDRESSES) {
            // Strict less-than keeps the earlier address on a tie; maxResults is ignored and the
            // list always holds one address.
            if (nearest == null || distance(address, latitude, longitude) < distance(nearest, latitude, longitude)) {
                nearest = address;
            }
        }
        List<Address> found = new ArrayList<>();
        found.add(nearest);
        return found;
    }

    static double distance(Address address, double latitude, double longitude) {
        // Straight-line distance in degrees, with no correction for latitude.
        return Math.hypot(address.getLatitude() - latitude, address.getLongitude() - longitude);
    }
}
