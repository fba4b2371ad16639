// Stand-in for the app rating prompt library's AppRater: asks for a store rating after enough launches and days.
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

/**
 * Counts launches and the date of the first launch in its own SharedPreferences, and once both
 * thresholds are reached shows a dialog asking the user to rate the app. "Later" starts the
 * counts over with the remind thresholds; "Rate" and "No thanks" stop the prompt for good.
 */
public final class AppRater {
    private static final String TAG = "AppRater";
    private static final String PREFS = "apprater";
    private static final String KEY_LAUNCHES = "launch_count";
    private static final String KEY_FIRST_LAUNCH = "first_launch_time";
    private static final String KEY_REMIND = "remind_mode";
    private static final String KEY_DONE = "dont_show_again";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private AppRater() {
    }

    /** Call on every launch; context must be able to show a dialog (an Activity). */
    public static void app_launched(Context context, int daysUntilPrompt, int launchesUntilPrompt,
            int daysForRemind, int launchesForRemind) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_DONE, false)) {
            return;
        }
        long now = System.currentTimeMillis();
        long launches = prefs.getLong(KEY_LAUNCHES, 0) + 1;
        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
        if (firstLaunch == 0) {
            firstLaunch = now;
        }
        prefs.edit().putLong(KEY_LAUNCHES, launches).putLong(KEY_FIRST_LAUNCH, firstLaunch).apply();

        boolean remind = prefs.getBoolean(KEY_REMIND, false);
        int days = remind ? daysForRemind : daysUntilPrompt;
        int launchesNeeded = remind ? launchesForRemind : launchesUntilPrompt;
        if (launches >= launchesNeeded && now - firstLaunch >= days * DAY_MS) {
            showDialog(context, prefs);
        }
    }

    private static void showDialog(final Context context, final SharedPreferences prefs) {
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    prefs.edit().putBoolean(KEY_DONE, true).apply();
                    openStore(context);
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    prefs.edit().putBoolean(KEY_DONE, true).apply();
                } else {
                    remindLater(prefs);
                }
            }
        };
        new AlertDialog.Builder(context)
                .setTitle("Rate " + appName)
                .setMessage("Enjoying " + appName + "? Please take a moment to rate it. Thank you!")
                .setPositiveButton("Rate", onClick)
                .setNeutralButton("Later", onClick)
                .setNegativeButton("No thanks", onClick)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        remindLater(prefs);
                    }
                })
                .show();
    }

    /** Starts the counts over; the remind thresholds apply from now on. */
    private static void remindLater(SharedPreferences prefs) {
        prefs.edit()
                .putLong(KEY_LAUNCHES, 0)
                .putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis())
                .putBoolean(KEY_REMIND, true)
                .apply();
    }

    private static void openStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app store installed", e);
        }
    }
}
