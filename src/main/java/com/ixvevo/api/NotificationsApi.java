/*
 * Fetches notifications for a location in the device language, returning null on failure after
 * logging it.
 */
package com.ixvevo.api;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.ixvevo.entities.Notifications;

import java.util.Locale;

public class NotificationsApi extends AbstractApi {
    public NotificationsApi(Context context) {
        super(context);
    }

    public Notifications getNotifications(String location, String lastPrivateNotificationId, String lastPublicNotificationId) {
        ApiInterface restClass = restAdapter.create(ApiInterface.class);

        Notifications notifications = null;
        try {
            // This method takes the private id first, but the endpoint takes the public one first,
            // so the arguments are swapped here to match.
            notifications = restClass.getNotifications(
                    location,
                    Locale.getDefault().getLanguage(),
                    lastPublicNotificationId,
                    lastPrivateNotificationId
            );
        } catch (Exception exception) {
            Crashlytics.logException(exception);
        }
        return notifications;
    }
}
