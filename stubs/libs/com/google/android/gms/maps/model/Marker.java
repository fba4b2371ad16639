// Stand-in for Google Maps' Marker: a marker placed on a map.
package com.google.android.gms.maps.model;

/** A marker on a GoogleMap, made from MarkerOptions. */
public final class Marker {
    private final LatLng position;
    private final String title;

    /** Made by GoogleMap.addMarker; the options must have a position. */
    public Marker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("Marker position not set");
        }
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
