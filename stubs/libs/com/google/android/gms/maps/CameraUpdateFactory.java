// Stand-in for Google Maps' CameraUpdateFactory: makes camera updates.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Creates CameraUpdate values. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        if (target == null) {
            throw new IllegalArgumentException("target is null");
        }
        // Works before maps initialization, unlike the SDK's, which then throws.
        return new CameraUpdate(target, zoom);
    }
}
