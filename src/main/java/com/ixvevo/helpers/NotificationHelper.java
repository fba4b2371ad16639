/*
 * Builds and posts system notifications from incoming Notification messages, or applies the
 * settings they carry. handleNotification routes by type: display types go to createNotification,
 * while settings messages are written through SettingsHelper. createNotification prepares a shared
 * NotificationCompat.Builder and hands it to a type-specific method, which sets the tap action and
 * returns the built notification. Empty titles fall back to string resources found by name, and a
 * null result from a type method means nothing is posted.
 */
package com.ixvevo.helpers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.ixvevo.R;
import com.ixvevo.activities.MainActivity;
import com.ixvevo.entities.Notification;
import com.ixvevo.entities.NotificationPlace;
import com.ixvevo.entities.Setting;
import com.squareup.picasso.Picasso;

public class NotificationHelper {
    public static final String PRIVATE_NOTIFICATION_KEY = "privateNotificationId";
    public static final String PUBLIC_NOTIFICATION_KEY = "publicNotificationId";
    static final int PLACES_NOTIFICATION_ID = 101;
    static final int VERSION_NOTIFICATION_ID = 102;
    static final int AD_NOTIFICATION_ID = 103;
    static final int BROWSER_NOTIFICATION_ID = 104;
    /**
     * Vibration pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
     */
    long[] vibrate = {0, 100, 200, 300};
    protected Context ctx;

    public NotificationHelper(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Looks a string resource up at runtime by its lowercased name, so names built from
     * notification types must exist among the app's string resources.
     */
    protected String getTranslatedResource(String name) {

        name = name.toLowerCase();
        int id = ctx.getResources().getIdentifier(
                name, "string", ctx.getPackageName());
        return ctx.getString(id);

    }

    public String getNotificationString(Notification notification, String key, String value) {
        // Null or empty text is replaced by the resource default_notificaiton_<type>_<key>; for
        // example, a type value ad with key title looks up default_notificaiton_ad_title.
        if (value == null || value.length() == 0) {
            String resourceName = "default_notificaiton_" + notification.type + "_" + key;
            value = getTranslatedResource(resourceName);
        }
        return value;
    }

    protected int getNotificationPriority(Notification notification) {
        // Places notifications get maximum priority, and every other type gets the default.
        return (notification.type.toLowerCase().equals(Notification.TYPE_PLACES)) ? NotificationCompat.PRIORITY_MAX : NotificationCompat.PRIORITY_DEFAULT;
    }

    protected Uri getDefaultNotificationSound() {
        // Points at the raw resource named notification in this app's package.
        return Uri.parse("android.resource://" + ctx.getPackageName() + "/raw/notification");
    }

    /**
     * Shows the link notification only when the installed versionCode is below data.version; for
     * example, installed 12 with announced 13 builds it, while 13 and 13 return null. A
     * non-numeric version is logged and also gives null.
     */
    protected android.app.Notification createVersionNotification(NotificationCompat.Builder builder, Notification notification) {
        try {
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            int currentVersion = pinfo.versionCode;
            int newVersion = Integer.valueOf(notification.data.version);
            if (currentVersion < newVersion) {
                return createAdNotification(builder, notification);
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        return null;
    }

    protected android.app.Notification createBrowserNotification(NotificationCompat.Builder builder, Notification notification) {
        return createAdNotification(builder, notification);
    }

    protected android.app.Notification createAdNotification(NotificationCompat.Builder builder, Notification notification) {
        // A tap opens data.link in whichever app handles ACTION_VIEW for that URI.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(notification.data.link));
        // All link notifications share one request code, so FLAG_UPDATE_CURRENT puts the newest
        // link into the existing PendingIntent.
        PendingIntent pI = PendingIntent.getActivity(ctx, AD_NOTIFICATION_ID, i, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pI);
        return builder.build();
    }

    /**
     * Builds a notification with a custom expanded layout that has View and Snooze actions, both
     * opening MainActivity with the comma-joined place ids; for example, places 5, 8 and 9 give
     * "5,8,9". At least one place is required, because the first place supplies the name and the
     * image.
     */
    protected android.app.Notification createPlacesNotification(NotificationCompat.Builder builder, Notification notification) {

        Intent intView = new Intent(ctx, MainActivity.class);
        Intent intSnooze = new Intent(ctx, MainActivity.class);
        String[] ids = new String[notification.data.places.size()];
        int i = 0;
        for (NotificationPlace place : notification.data.places) {
            ids[i++] = String.valueOf(place.id);
        }

        intView.putExtra("ids", TextUtils.join(",", ids));
        intView.putExtra("source", "notification");
        intView.putExtra("notificationId", String.valueOf(notification.id));

        intSnooze.putExtra("ids", TextUtils.join(",", ids));
        intSnooze.putExtra("source", "notification");
        intSnooze.putExtra("notificationId", String.valueOf(notification.id));

        // The snooze extra is the only difference between the two intents.
        intSnooze.putExtra("snooze", "yes");


        // Request codes 0 and 1 keep the two PendingIntents apart; Android ignores extras when
        // matching PendingIntents, so with one shared code the snooze extras would overwrite the
        // view intent's extras.
        PendingIntent pIntentView = PendingIntent.getActivity(ctx, 0, intView, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pIntentSnooze = PendingIntent.getActivity(ctx, 1, intSnooze, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews expandedView = new RemoteViews(ctx.getPackageName(), R.layout.notification);
        expandedView.setOnClickPendingIntent(R.id.notification_view, pIntentView);
        expandedView.setOnClickPendingIntent(R.id.notification_snooze, pIntentSnooze);
        NotificationPlace place = notification.data.places.get(0);

        expandedView.setTextViewText(R.id.notification_title, getNotificationString(notification, "big_title", notification.data.bigTitle));
        String data = getNotificationString(notification, "big_sub_title", notification.data.bigSubTitle);
        // The subtitle is a format string given the first place's name and the count of the other
        // places; three places give the first name and 2.
        data = String.format(data, place.name, Math.max(0, notification.data.places.size() - 1));
        expandedView.setTextViewText(R.id.notification_restaurant_title, data);

        builder.setContentIntent(pIntentView);

        android.app.Notification notif = builder.build();
        // Picasso loads the image asynchronously, sets it in the expanded view, and reposts this
        // notification under PLACES_NOTIFICATION_ID, the same id createNotification uses to post
        // it.
        Picasso.with(ctx).load(place.image).into(expandedView, R.id.notification_restaurant_image, PLACES_NOTIFICATION_ID, notif);
        notif.sound = getDefaultNotificationSound();
        notif.vibrate = vibrate;

        // Assigned after build() so the custom layout replaces the builder's expanded content.
        notif.bigContentView = expandedView;
        return notif;
    }

    public void createNotification(Notification notification) {


        // Fallback id, used only when the type matches no branch; notif then stays null and
        // nothing is posted.
        int mId = 100;
        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(ctx)
                .setContentTitle(getNotificationString(notification, "title", notification.data.title))
                .setSubText(getNotificationString(notification, "title", notification.data.subTitle))
                .setSmallIcon(R.drawable.ic_notification)
                .setPriority(getNotificationPriority(notification))
                .setAutoCancel(true);

        android.app.Notification notif = null;
        // Each type posts under a fixed id, so a new notification of that type replaces the one
        // still showing.
        if (notification.type.equals(Notification.TYPE_PLACES)) {
            notif = createPlacesNotification(notifBuilder, notification);
            mId = PLACES_NOTIFICATION_ID;
        } else if (notification.type.equals(Notification.TYPE_AD)) {
            notif = createAdNotification(notifBuilder, notification);
            mId = AD_NOTIFICATION_ID;
        } else if (notification.type.equals(Notification.TYPE_VERSION)) {
            notif = createVersionNotification(notifBuilder, notification);
            mId = BROWSER_NOTIFICATION_ID;
        } else if (notification.type.equals(Notification.TYPE_BROWSER)) {
            notif = createBrowserNotification(notifBuilder, notification);
            mId = VERSION_NOTIFICATION_ID;
        }


        if (notif != null) {
            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // mId allows you to update the notification later on.
            mNotificationManager.notify(mId, notif);
        }
    }

    /**
     * Applies each key and value setting according to its declared type; unknown types are
     * ignored, and a failure on one setting is logged without stopping the rest.
     */
    public void handleSettingsUpdate(Notification notification) {
        // Update Settings based on incoming data
        SettingsHelper settingsHelper = new SettingsHelper(ctx);
        boolean value;
        for (Setting setting : notification.data.settings) {

            try {
                if (setting.type.toLowerCase().equals("string")) {
                    settingsHelper.setString(setting.key, setting.value);
                } else if (setting.type.toLowerCase().equals("boolean")) {
                    // Any value except false, in any letter case, is stored as true; "FALSE" gives
                    // false and "no" gives true.
                    value = (!setting.value.toLowerCase().equals("false"));
                    settingsHelper.setBoolean(setting.key, value);
                } else if (setting.type.toLowerCase().equals("int")) {
                    // A non-numeric value throws here and is caught below.
                    settingsHelper.setInt(setting.key, Integer.valueOf(setting.value));
                }
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
        }
    }

    public void handleNotification(Notification notification) {
        // Types not listed in this switch are ignored.
        switch (notification.type) {
            case Notification.TYPE_AD:
            case Notification.TYPE_PLACES:
            case Notification.TYPE_BROWSER:
            case Notification.TYPE_VERSION:
                createNotification(notification);
                break;
            case Notification.TYPE_SETTINGS:
                handleSettingsUpdate(notification);
                break;

        }
    }
}
