// Stand-in for Google Play services' LocationServices: entry points of the location stand-in.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/** The location API and its geofencing service. */
public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final GeofencingApi GeofencingApi = new GeofencingApi();

    private LocationServices() {
    }
}
