/*
 * Shows two overlay views through CloseBy, a place card and a dismiss icon, and keeps at most one
 * such pair for the life of the service instance. Both taps end in hideAndStop, which hides the
 * dismiss icon at once and stops the service only after the place card's hide has finished.
 */
package com.ixvevo.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvevo.R;
import com.ixvevo.activities.MainActivity;
import com.ixvevo.animations.ThumbsDownAnimator;
import com.ixvevo.animations.ThumbsUpOpening;
import com.shehabic.closeby.CloseBy;
import com.squareup.picasso.Picasso;

/**
 * The check-in hover: shows the place from the "id", "name" and "image" extras over other apps.
 * Tapping the place opens it in MainActivity; the dismiss icon hides the hover and stops the service.
 */
public class FloatingService extends Service {
    protected CloseBy placeHover;
    protected CloseBy dismissHover;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while the card is up is ignored, so a new start does not replace the
        // place shown; START_NOT_STICKY keeps the system from restarting the service without an
        // intent.
        if (intent == null || placeHover != null) {
            return START_NOT_STICKY;
        }
        // Final because the click listener reads it after this method has returned.
        final String placeId = intent.getStringExtra("id");
        View placeView = LayoutInflater.from(this).inflate(R.layout.floating_place, null);
        ((TextView) placeView.findViewById(R.id.floating_place_name)).setText(intent.getStringExtra("name"));
        Picasso.with(this).load(intent.getStringExtra("image")).into((ImageView) placeView.findViewById(R.id.floating_place_image));
        placeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent open = new Intent(FloatingService.this, MainActivity.class);
                // Needed to start an activity from a service context, which has no task of its
                // own.
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // MainActivity gets the single place id under "ids", with source "notification".
                open.putExtra("source", "notification");
                open.putExtra("ids", placeId);
                startActivity(open);
                hideAndStop();
            }
        });

        View dismissView = LayoutInflater.from(this).inflate(R.layout.floating_dismiss, null);
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAndStop();
            }
        });

        placeHover = new CloseBy(this);
        placeHover.show(placeView, new ThumbsUpOpening(300));
        dismissHover = new CloseBy(this);
        dismissHover.show(dismissView, new ThumbsDownAnimator(300, 150));
        return START_NOT_STICKY;
    }

    protected void hideAndStop() {
        dismissHover.hide(null);
        // stopSelf waits for this callback, so the service is not stopped before the card's hide
        // has run its course.
        placeHover.hide(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        });
    }
}
