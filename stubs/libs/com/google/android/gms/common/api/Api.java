// Stand-in for Google Play services' Api: names an API that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

/** Identifies an API added to a {@link GoogleApiClient}. */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
