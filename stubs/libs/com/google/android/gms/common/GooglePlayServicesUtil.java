// Stand-in for Google Play services' GooglePlayServicesUtil: the services are provided in-process.
package com.google.android.gms.common;

import android.content.Context;

/** Availability check for the services stand-in, which runs inside the app itself. */
public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    /** The in-process services are always present, so this answers SUCCESS. */
    public static int isGooglePlayServicesAvailable(Context context) {
        // Unlike the real check, this never reports missing, outdated or disabled services.
        return ConnectionResult.SUCCESS;
    }
}
