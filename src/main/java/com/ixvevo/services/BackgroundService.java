/*
 * Runs the app's server calls off the main thread inside a service that is both started and bound.
 * A start with ACTION_APP_OPEN resends the stored install referrer and fetches notifications with
 * nobody to answer; bound clients send Messages, and onReceiveMessage turns each request into its
 * own AsyncTask. Each task makes its network call in doInBackground on a worker thread, and
 * FetchNotifications writes its progress to SettingsHelper in onPostExecute on the main thread.
 */
package com.ixvevo.services;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.os.Messenger;

import com.crashlytics.android.Crashlytics;
import com.ixvevo.api.UserPlaceActionApi;
import com.ixvevo.entities.Messaging;
import com.ixvevo.entities.Notification;
import com.ixvevo.entities.Notifications;
import com.ixvevo.entities.UserPlaceAction;
import com.ixvevo.factories.ApiFactory;
import com.ixvevo.helpers.LocationHelper;
import com.ixvevo.helpers.NotificationHelper;
import com.ixvevo.helpers.SettingsHelper;
import com.ixvevo.helpers.TrackingHelper;

import javax.inject.Inject;

/**
 * Sends the user's place actions, fetches notifications when the app opens or MainActivity asks
 * (message what 10, answered with what 10), and resends a kept install referrer.
 */
public class BackgroundService extends AbstractService {
    public static final String ACTION_APP_OPEN = "com.ixvevo.action.APP_OPEN";
    public static final int WHAT_CHECK_NOTIFICATIONS = 10;

    @Inject
    ApiFactory apiFactory;

    public static void actionAppOpen(Context context) {
        Intent intent = new Intent(context, BackgroundService.class);
        intent.setAction(ACTION_APP_OPEN);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action skips the work and only passes the call on to the base
        // class.
        if (intent != null && ACTION_APP_OPEN.equals(intent.getAction())) {
            String referrer = new SettingsHelper(this).get(TrackingHelper.INSTALL_REFERRER, null);
            if (referrer != null) {
                new TrackingHelper(this).sendInstalledAction(referrer);
            }
            // No replyTo here: the app-open fetch answers nobody and only updates the stored ids
            // and hands notifications on.
            new FetchNotifications(null).execute();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onReceiveMessage(Message msg) {
        // Other what values are ignored. For WHAT_USER_ACTION, msg.obj must hold a
        // UserPlaceAction, or the cast throws here on the main thread.
        switch (msg.what) {
            case Messaging.WHAT_USER_ACTION:
                new SendUserPlaceAction().execute((UserPlaceAction) msg.obj);
                break;
            case WHAT_CHECK_NOTIFICATIONS:
                // ServiceManager.send sets msg.replyTo to the client's Messenger, so the client's
                // Handler gets the what 10 answer when the fetch ends.
                new FetchNotifications(msg.replyTo).execute();
                break;
        }
    }

    /**
     * Adds or deletes the action on the server, by the action's type.
     */
    class SendUserPlaceAction extends AsyncTask<UserPlaceAction, Void, Boolean> {
        @Override
        protected Boolean doInBackground(UserPlaceAction... params) {
            UserPlaceAction action = params[0];
            UserPlaceActionApi api = apiFactory.createUserPlaceActionApi();
            // Only ACTION_DELETE removes; every other type is sent as an add. No onPostExecute
            // reads the Boolean result.
            if (action.getType() == UserPlaceAction.ACTION_DELETE) {
                return api.delete(action.getPlaceId(), action.getAction());
            }
            return api.add(action.getPlaceId(), action.getAction());
        }
    }

    /**
     * Asks for the notifications newer than the remembered id at the last saved location, hands
     * each to NotificationHelper and remembers the newest id; replyTo, when set, gets what 10.
     * Public and private notifications share one id sequence, so both keys keep the newest id.
     */
    class FetchNotifications extends AsyncTask<Void, Void, Notifications> {
        protected Messenger replyTo;
        protected SettingsHelper settingsHelper = new SettingsHelper(BackgroundService.this);

        FetchNotifications(Messenger replyTo) {
            this.replyTo = replyTo;
        }

        @Override
        protected Notifications doInBackground(Void... params) {
            // The detected location wins and the manual one is the fallback; when neither is
            // stored, location stays null and is passed on as is.
            String location = LocationHelper.getLastLocation(settingsHelper, LocationHelper.LOCATION_TYPE_DETECTED);
            if (location == null) {
                location = LocationHelper.getLastLocation(settingsHelper, LocationHelper.LOCATION_TYPE_MANUAL);
            }
            // Missing ids default to "0", so a first run asks for everything above id 0.
            return apiFactory.createNotificationsApi().getNotifications(location,
                    settingsHelper.get(NotificationHelper.PRIVATE_NOTIFICATION_KEY, "0"),
                    settingsHelper.get(NotificationHelper.PUBLIC_NOTIFICATION_KEY, "0"));
        }

        @Override
        protected void onPostExecute(Notifications notifications) {
            if (notifications != null && notifications.notifications != null) {
                // Only the public key is read; after a successful fetch here both keys hold the
                // same value, since both are written below.
                int lastId = Integer.valueOf(settingsHelper.get(NotificationHelper.PUBLIC_NOTIFICATION_KEY, "0"));
                NotificationHelper helper = new NotificationHelper(BackgroundService.this);
                for (Notification notification : notifications.notifications) {
                    // The bar rises as the list is walked, so order matters: with a stored 5 and
                    // ids 7, 6, 9, notifications 7 and 9 are handled, 6 is skipped, and 9 is
                    // stored.
                    if (notification.id > lastId) {
                        lastId = notification.id;
                        // A failing notification is logged and the loop goes on; its id already
                        // counts as seen, so the next fetch does not handle it again.
                        try {
                            helper.handleNotification(notification);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                    }
                }
                settingsHelper.put(NotificationHelper.PUBLIC_NOTIFICATION_KEY, String.valueOf(lastId));
                settingsHelper.put(NotificationHelper.PRIVATE_NOTIFICATION_KEY, String.valueOf(lastId));
            }
            // The reply goes out whether or not the fetch returned anything, so a waiting client
            // is answered on failure too.
            if (replyTo != null) {
                try {
                    replyTo.send(Message.obtain(null, WHAT_CHECK_NOTIFICATIONS));
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }
    }
}
