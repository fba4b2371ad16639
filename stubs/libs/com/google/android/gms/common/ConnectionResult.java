// Stand-in for Google Play services' ConnectionResult: the result codes of a services connection.
package com.google.android.gms.common;

/** Result codes of a connection to the location services stand-in. */
public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
