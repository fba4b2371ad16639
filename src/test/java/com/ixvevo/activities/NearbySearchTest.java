/*
 * Checks the first nearby search after a location fix. The server must have made exactly one
 * token, which TokenHelper also stores, and the token request carries the device id and OS details
 * taken from Build. Five places are loaded, and the first one fills the full pager page, the
 * distance and the header label.
 */
package com.ixvevo.activities;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvevo.AppHost;
import com.ixvevo.HostedTestBase;
import com.ixvevo.fragments.FullPagerContainerFragment;
import com.ixvevo.R;
import com.ixvevo.helpers.TokenHelper;
import com.ixvevo.models.DeviceModel;

import org.junit.Test;

import static com.ixvevo.AppHost.pageText;
import static com.ixvevo.AppHost.textOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NearbySearchTest extends HostedTestBase {

    @Test
    public void firstFixMakesATokenAndShowsTheNearestPlaceInTheFullPager() {
        MainActivity main = host.searchNearby();

        assertEquals(1, host.server.tokens().size());
        assertEquals(host.server.tokens().iterator().next(), TokenHelper.getInstance(main).getUserToken());
        JsonObject tokenRequest = host.server.lastTokenRequest();
        // osName holds Build.VERSION.RELEASE and osVersion holds SDK_INT as a string.
        assertEquals(DeviceModel.getUniquePsuedoID(), tokenRequest.get("device_id").getAsString());
        assertEquals(Build.VERSION.RELEASE, tokenRequest.getAsJsonObject("device_info").get("osName").getAsString());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), tokenRequest.getAsJsonObject("device_info").get("osVersion").getAsString());
        assertEquals(5, MainActivity.places.size());
        // The indicator reads "current / total" and counts from 1.
        assertEquals("1 / 5", pageText(main, R.id.page_indicator));
        assertEquals("Osteria del Gufo Blu", pageText(main, R.id.full_placename));
        assertEquals("Italian, Pizza", pageText(main, R.id.categories));
        assertEquals("Moderate (€€)", pageText(main, R.id.prices));
        // The distance shows in metres with a unit, and gallery_images shows the count of the
        // place's images.
        assertEquals("140 m", textOnScreen(main, R.id.distance));
        assertEquals("6", textOnScreen(main, R.id.gallery_images));
        assertEquals("Best nearby", textOnScreen(main, R.id.action_bar_restaurant_label));
        assertTrue(pageText(main, R.id.full_address).startsWith("Kastanienbogen 4"));
    }
}
