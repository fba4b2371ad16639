/*
 * Runs BackgroundService against the host's server. It checks ServiceManager messaging, the
 * notifications and settings changes an app open produces, and install referrer reporting. setUp
 * reads the NotificationManager and SettingsHelper of the host application, and
 * shadowOf(notifications) lists what was posted. Each step arranges server answers with
 * addNotification before calling actionAppOpen. Steps cancel posted notifications first, so counts
 * start from zero.
 */
package com.ixvevo.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.ixvevo.AppHost;
import com.ixvevo.HostedTestBase;
import com.ixvevo.GlobalSettings;
import com.ixvevo.R;
import com.ixvevo.activities.MainActivity;
import com.ixvevo.helpers.NotificationHelper;
import com.ixvevo.helpers.SettingsHelper;
import com.ixvevo.helpers.TrackingHelper;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundServiceTest extends HostedTestBase {
    NotificationManager notifications;
    SettingsHelper settings;

    @Before
    public void setUp() {
        notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        settings = new SettingsHelper(host.app);
    }

    @Test
    public void serviceManagerDeliversMessagesOnlyOnceBoundAndTheAnswerComesBack() throws Exception {
        final List<Integer> answers = new ArrayList<>();
        ServiceManager manager = new ServiceManager(host.app, BackgroundService.class, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(msg.what);
            }
        });
        // Sending before start must throw RemoteException; fail is reached only if it doesn't.
        try {
            manager.send(Message.obtain(null, 10));
            fail("sent before the service was bound");
        } catch (RemoteException expected) {
        }

        // runFor(100) gives the binding time to complete before the real send.
        manager.start();
        host.runFor(100);
        manager.send(Message.obtain(null, 10));
        // The handler records msg.what, so the reply carries the same what, 10. The run also posts
        // one notification.
        assertTrue(host.runUntil(() -> answers.contains(10), 10000));
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void appOpenPostsNewNotificationsOnceAndAppliesSettings() {
        BackgroundService.actionAppOpen(host.app);
        // The first open, with the server's default data, posts one notification that opens
        // MainActivity with ids "1,2,3", source "notification" and no snooze extra. It also
        // records "1" under the public notification key.
        assertTrue(host.runUntil(() -> shadowOf(notifications).size() == 1, 10000));
        Notification places = shadowOf(notifications).getAllNotifications().get(0);
        Intent opens = shadowOf(places.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("1,2,3", opens.getStringExtra("ids"));
        assertEquals("notification", opens.getStringExtra("source"));
        assertNull(opens.getStringExtra("snooze"));
        assertEquals("1", settings.get(NotificationHelper.PUBLIC_NOTIFICATION_KEY, null));

        notifications.cancelAll();
        // Version 61 posts nothing here, while 62 below does. The settings entries are applied
        // with their types: int, boolean and string.
        host.server.addNotification("{type:'version', data:{version:'61', link:'market://details?id=com.ixvevo'}}", null);
        host.server.addNotification("{type:'settings', data:{settings:["
                + "{key:'radius', type:'int', value:'1000'}, {key:'help_shown', type:'boolean', value:'true'},"
                + "{key:'greeting', type:'string', value:'hi'}]}}", null);
        BackgroundService.actionAppOpen(host.app);
        assertTrue(host.runUntil(() -> settings.getInt("radius") == 1000, 10000));
        assertTrue(settings.getBoolean("help_shown"));
        assertEquals("hi", settings.getString("greeting"));
        // The pause gives a late notification time to appear before the count of zero is checked.
        host.runFor(500);
        assertEquals(0, shadowOf(notifications).size());

        host.server.addNotification("{type:'version', data:{version:'62', link:'market://details?id=com.ixvevo'}}", null);
        BackgroundService.actionAppOpen(host.app);
        assertTrue(host.runUntil(() -> shadowOf(notifications).size() == 1, 10000));
        // The version notice records "4" under the private notification key.
        assertEquals("4", settings.get(NotificationHelper.PRIVATE_NOTIFICATION_KEY, null));

        notifications.cancelAll();
        // The image is a local app resource, so it loads without the network. After 2000 the count
        // is still one: loading it posts no second notification.
        host.server.addNotification("{type:'places', data:{places:[{id:'4', name:'Gabelgrün', image:'android.resource://com.ixvevo/"
                + R.drawable.ic_launcher + "'}]}}", null);
        BackgroundService.actionAppOpen(host.app);
        assertTrue(host.runUntil(() -> shadowOf(notifications).size() == 1, 10000));
        host.runFor(2000);
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void aFailedInstallReportKeepsTheReferrerUntilTheNextAppOpen() {
        // With the API unreachable, the referrer broadcast saves the referrer but reports nothing
        // to the server.
        GlobalSettings.apiURL = "http://127.0.0.1:1/api";
        host.app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=flyer"));
        assertTrue(host.runUntil(() -> "utm_source=flyer".equals(settings.getString(TrackingHelper.INSTALL_REFERRER)), 10000));
        assertEquals(0, host.server.trackings().size());

        // On the next app open the saved referrer is sent once with action "1", and the setting is
        // cleared.
        GlobalSettings.apiURL = host.server.url();
        BackgroundService.actionAppOpen(host.app);
        assertTrue(host.runUntil(() -> settings.getString(TrackingHelper.INSTALL_REFERRER) == null, 10000));
        assertEquals(1, host.server.trackings().size());
        assertEquals("utm_source=flyer", host.server.trackings().get(0).get("referral").getAsString());
        assertEquals("1", host.server.trackings().get(0).get("action").getAsString());
    }
}
