// Stand-in for the crash reporting service's Crashlytics API: logs through android.util.Log.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes reports to the device log instead of a remote service. Custom keys are kept in a
 * process-wide map and attached to every logged exception.
 */
public final class Crashlytics {
    private static final String TAG = "Crashlytics";
    private static final Map<String, String> KEYS =
            Collections.synchronizedMap(new LinkedHashMap<String, String>());

    private Crashlytics() {
    }

    /**
     * Only writes a log line; unlike the real library, no handler for uncaught exceptions is
     * installed, so crashes are not captured.
     */
    public static void start(Context context) {
        Log.i(TAG, "Crash reporting started for " + context.getPackageName());
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception, keys " + keysText(), throwable);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    /** Logs with the given priority, clamped to the range android.util.Log accepts. */
    public static void log(int priority, String tag, String message) {
        int level = Math.max(Log.VERBOSE, Math.min(Log.ASSERT, priority));
        Log.println(level, tag == null ? TAG : tag, String.valueOf(message));
    }

    public static void setString(String key, String value) {
        KEYS.put(key, value);
        Log.d(TAG, "Key " + key + " = " + value);
    }

    public static void setBool(String key, boolean value) {
        setString(key, String.valueOf(value));
    }

    private static String keysText() {
        synchronized (KEYS) {
            return KEYS.toString();
        }
    }
}
