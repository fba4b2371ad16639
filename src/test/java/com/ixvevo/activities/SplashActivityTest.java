/*
 * Checks that SplashActivity starts MainActivity and finishes itself once
 * GlobalSettings.splashScreenDuration has passed, and not earlier, under Robolectric with the real
 * App. The clock readings around setup() bound when the delay was posted, and the paused main
 * looper is then advanced to just before and just after the deadline.
 */
package com.ixvevo.activities;

import android.content.Intent;
import android.os.SystemClock;

import com.ixvevo.App;
import com.ixvevo.GlobalSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void opensMainActivityAfterTheSplashDuration() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        long beforeCreate = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long afterCreate = SystemClock.uptimeMillis();

        // Reaches beforeCreate plus duration minus 1, just before the earliest deadline. With
        // before 100, after 110 and duration 2000, it idles 1989 ms, to 2099.
        ShadowLooper.idleMainLooper(beforeCreate + GlobalSettings.splashScreenDuration - 1 - afterCreate, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Adds after minus before plus 1, reaching afterCreate plus duration, the latest deadline:
        // 11 ms, to 2110.
        ShadowLooper.idleMainLooper(afterCreate - beforeCreate + 1, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
