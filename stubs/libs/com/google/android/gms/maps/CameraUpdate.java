// Stand-in for Google Maps' CameraUpdate: a camera move to a target and zoom level.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Where GoogleMap.moveCamera puts the camera. */
public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
