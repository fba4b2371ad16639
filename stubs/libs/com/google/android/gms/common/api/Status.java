// Stand-in for Google Play services' Status: the status code of a services call.
package com.google.android.gms.common.api;

/** Outcome of a services call; code 0 means success. */
public final class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "Status{code=" + statusCode + (statusCode == 0 ? ", success}" : "}");
    }
}
