/*
 * Covers favoriting a place, the favorites and history lists opened from the drawer, and the
 * floating heart built by FavoriteAnimator. Favoriting is checked through the actions that the
 * host's server records for the device token, filtered by type. The list screens are checked
 * through the static MainActivity.places, which each screen's load replaces, so its size and order
 * show what is on screen.
 */
package com.ixvevo.activities;

import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.ixvevo.AppHost;
import com.ixvevo.HostedTestBase;
import com.ixvevo.R;
import com.ixvevo.animations.FavoriteAnimator;
import com.ixvevo.entities.Place;
import com.ixvevo.fragments.FullPagerContainerFragment;
import com.ixvevo.fragments.RestaurantListFragment;
import com.ixvevo.helpers.SettingsHelper;
import com.ixvevo.helpers.TokenHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.ixvevo.AppHost.textOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HistoryAndFavoritesTest extends HostedTestBase {

    /**
     * Returns the recorded actions for the current user token, with every action whose type
     * differs from type removed.
     */
    List<JsonObject> actions(MainActivity main, int type) {
        List<JsonObject> actions = host.server.actions(TokenHelper.getInstance(main).getUserToken());
        actions.removeIf(action -> action.get("type").getAsInt() != type);
        return actions;
    }

    /**
     * Snapshot of each place as "name distance" in list order, so the list can be compared after
     * another screen has replaced MainActivity.places.
     */
    static List<String> namesAndDistances() {
        List<String> shown = new ArrayList<>();
        for (Place place : MainActivity.places) {
            shown.add(place.getName() + " " + place.getDistance());
        }
        return shown;
    }

    /**
     * Unlike the drawer test's helper, this one does not advance the clock; callers wait with
     * runUntil instead.
     */
    void openDrawerItem(MainActivity main, int position) {
        main.mDrawerList.performItemClick(main.mDrawerList.getChildAt(position), position, position);
    }

    @Test
    public void aFavoritedPlaceIsListedInFavoritesUntilItIsUnfavorited() {
        // A stored social_user counts as signed in, so the favorite click below records an action
        // rather than opening SocialLogin.
        new SettingsHelper(host.app).put("social_user", "{displayName:'Ada', email:'ada@mail.example'}");
        MainActivity main = host.searchNearby();
        View page = ((FullPagerContainerFragment) main.currentFragment).getScroller();

        page.findViewById(R.id.add_to_favorites_background).performClick();
        // Exactly one type-300 action must appear, and it carries place_id "1", the first place on
        // the pager; the minimized heart becomes visible.
        assertTrue(host.runUntil(() -> actions(main, 300).size() == 1, 10000));
        assertEquals("1", actions(main, 300).get(0).get("place_id").getAsString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.minimized_heart).getVisibility());

        openDrawerItem(main, MainActivity.MENU_ITEM_FAVORITES);
        assertTrue(host.runUntil(() -> main.currentFragment instanceof RestaurantListFragment && host.resultsShown(main), 10000));
        assertEquals("Favorites", textOnScreen(main, R.id.action_bar_restaurant_label));
        assertEquals("Osteria del Gufo Blu", textOnScreen(main, R.id.restaurant_name));
        // The favorites screen holds only the favorited place; going back reloads the five search
        // results into MainActivity.places.
        assertEquals(1, MainActivity.places.size());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(host.runUntil(() -> main.currentFragment instanceof FullPagerContainerFragment && host.resultsShown(main), 10000));
        assertEquals(5, MainActivity.places.size());

        // Tapping the minimized heart removes the favorite again, so the filtered action list
        // becomes empty.
        main.findViewById(R.id.minimized_heart).performClick();
        assertTrue(host.runUntil(() -> actions(main, 300).isEmpty(), 10000));
    }

    @Test
    public void theFloatingHeartReadsItsTargetFavorsOncePerFlightAndKeepsAFavoredState() {
        MainActivity main = host.searchNearby();
        FavoriteAnimator heart = new FavoriteAnimator(main, R.layout.floating_dismiss);
        host.runFor(100);
        assertTrue(heart.getMinimizedIcon().getWidth() > 0);
        int[] favorings = {0};
        heart.setOnFavored(() -> favorings[0]++);
        heart.getFullFavoriteIcon().performClick();
        heart.getFullFavoriteIcon().performClick();
        host.runFor(1500);
        assertEquals(1, favorings[0]);
        heart.remove();

        FavoriteAnimator favored = new FavoriteAnimator(main, R.layout.floating_dismiss);
        favored.setFavored(true);
        host.runFor(100);
        assertEquals(View.VISIBLE, favored.getMinimizedIcon().getVisibility());
        assertEquals(View.GONE, favored.getFullFavoriteIcon().getVisibility());
    }

    @Test
    public void historyListsThePlacesFoundBefore() {
        MainActivity main = host.searchNearby();
        List<String> found = namesAndDistances();

        openDrawerItem(main, MainActivity.MENU_ITEM_HISTORY);
        assertTrue(host.runUntil(() -> main.currentFragment instanceof RestaurantListFragment && host.resultsShown(main), 10000));
        assertEquals("History", textOnScreen(main, R.id.action_bar_restaurant_label));
        assertEquals(found, namesAndDistances());
        assertEquals("Osteria del Gufo Blu", textOnScreen(main, R.id.restaurant_name));
    }
}
