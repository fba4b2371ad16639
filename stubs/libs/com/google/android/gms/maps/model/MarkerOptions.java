// Stand-in for Google Maps' MarkerOptions: describes a marker to add to a map.
package com.google.android.gms.maps.model;

/** Position and title of a marker to be added with GoogleMap.addMarker. */
public final class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
