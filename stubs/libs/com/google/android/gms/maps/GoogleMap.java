// Stand-in for Google Maps' GoogleMap: keeps markers and camera state; nothing is drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The model of a map: its markers, its camera and its click listener. Rendering is out of
 * scope, so the state is exposed through getters and clicks are made with performMapClick.
 */
public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private float cameraZoom;
    private OnMapClickListener clickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.clickListener = listener;
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        // The Maps SDK's GoogleMap has no getMarkers, getCameraTarget or performMapClick; there
        // the camera is read through getCameraPosition.
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** The camera target, or null before the first moveCamera. */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    /** Clicks the map at the point, as a tap on the rendered map would. */
    public void performMapClick(LatLng point) {
        if (clickListener != null) {
            clickListener.onMapClick(point);
        }
    }

    /** Told when the map is clicked. */
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }
}
