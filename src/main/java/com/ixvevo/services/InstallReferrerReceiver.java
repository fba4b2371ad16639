/*
 * Forwards the "referrer" extra of each received broadcast to TrackingHelper.sendInstalledAction;
 * a broadcast that lacks the extra does nothing at all.
 */
package com.ixvevo.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvevo.helpers.TrackingHelper;

/**
 * Takes the install referrer broadcast and sends the referrer as the install action.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            new TrackingHelper(context).sendInstalledAction(referrer);
        }
    }
}
