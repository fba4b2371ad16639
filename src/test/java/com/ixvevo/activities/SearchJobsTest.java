/*
 * Drives MainActivity through the host from HostedTestBase to check how searches start and what
 * they show: deep links with ids or coordinates, notification extras, the filter menu, the list
 * view and the toolbar search box. Results are read from the static MainActivity.places, so every
 * check sees whatever the latest search stored there. Searches finish asynchronously, so tests
 * poll with host.runUntil until the expected names and shown results both hold. Failure cases
 * point GlobalSettings.apiURL at an unreachable local port. They restore host.server.url() before
 * pressing the error dialog's positive button to retry.
 */
package com.ixvevo.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.PopupWindow;

import com.ixvevo.AppHost;
import com.ixvevo.GlobalSettings;
import com.ixvevo.HostedTestBase;
import com.ixvevo.R;
import com.ixvevo.entities.Place;
import com.ixvevo.helpers.SettingsHelper;
import com.ixvevo.helpers.TokenHelper;
import com.tobishiba.snappingseekbar.library.views.SnappingSeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.ixvevo.AppHost.pageText;
import static com.ixvevo.AppHost.textOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchJobsTest extends HostedTestBase {

    /**
     * Copies the names of MainActivity.places in their current order. Callers compare the copy
     * with List.of, so a different order fails just as a different set would.
     */
    static List<String> names() {
        List<String> names = new ArrayList<>();
        for (Place place : MainActivity.places) {
            names.add(place.getName());
        }
        return names;
    }

    /**
     * Fails unless the host reports results shown within the 20000 budget given to runUntil. It
     * returns the same activity so it can wrap a startMain call.
     */
    MainActivity waitForResults(MainActivity main) {
        assertTrue(host.runUntil(() -> host.resultsShown(main), 20000));
        return main;
    }

    @Test
    public void deepLinkIdOpensThosePlaces() {
        // The id parameter asks for two places at once, and the assertion expects exactly two
        // names in a fixed order.
        MainActivity main = host.startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("https://service.example/place?id=8,2")));
        // A location fix is given before waiting, unlike the ll link below, which gets results
        // without one.
        host.giveFix(AppHost.LAT, AppHost.LNG);
        waitForResults(main);
        assertEquals(List.of("Kaze Sushi Stube", "Due Lune Pizzeria"), names());
    }

    @Test
    public void notificationExtrasOpenThosePlaces() {
        Intent intent = new Intent().putExtra("source", "notification").putExtra("ids", "13,5");
        MainActivity main = host.startMain(intent);
        host.giveFix(AppHost.LAT, AppHost.LNG);
        waitForResults(main);
        assertEquals(List.of("Ofenwarm Backstube", "Hinterhof Kantine"), names());
        // The distance stays a plain string of metres with no grouping comma.
        assertEquals("2350", MainActivity.places.get(1).getDistance());
    }

    @Test
    public void deepLinkLatLngSearchesThereWithoutAFix() {
        // There is no giveFix here: the ll parameter alone supplies the position. The next line
        // checks it is saved unchanged as the manual location.
        MainActivity main = waitForResults(host.startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("https://service.example/?ll=52.5319,13.4175"))));
        assertEquals(List.of("Wolkenburger"), names());
        assertEquals("52.5319,13.4175", new SettingsHelper(main).getString("location_manual"));
    }

    /**
     * Clicks the filter button and takes the latest popup the shadowed application recorded. The
     * showing check fails early if the click opened nothing. The content view is returned so the
     * caller can click one entry.
     */
    View openFilterMenu(MainActivity main) {
        main.findViewById(R.id.filter_menu).performClick();
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void filterMenuSortsSwitchesViewAndSetsTheRadius() {
        MainActivity main = host.searchNearby();

        // Each choice is followed by runFor(500) so the re-sort and redraw have run before the
        // labels and pages are read.
        openFilterMenu(main).findViewById(R.id.order_yelp).performClick();
        host.runFor(500);
        assertEquals("Best of Yelp", textOnScreen(main, R.id.action_bar_restaurant_label));
        assertEquals("Ofenwarm Backstube", pageText(main, R.id.full_placename));

        openFilterMenu(main).findViewById(R.id.order_foursquare).performClick();
        host.runFor(500);
        assertEquals("Best of Foursquare", textOnScreen(main, R.id.action_bar_restaurant_label));
        // Foursquare order still holds all five nearby places, only rearranged.
        assertEquals(List.of("Ofenwarm Backstube", "Osteria del Gufo Blu", "Kaze Sushi Stube", "Gabelgrün", "Morgenrot Kaffeestube"), names());

        openFilterMenu(main).findViewById(R.id.show_as_list).performClick();
        host.runFor(500);
        // List mode sets displayType, and the first row shows the top of the current order.
        assertEquals(MainActivity.DISPLAY_TYPE_LIST, main.displayType);
        assertEquals("Ofenwarm Backstube", textOnScreen(main, R.id.restaurant_name));

        View menu = openFilterMenu(main);
        // In list mode the menu offers show_full, the way back to the pager.
        assertTrue(menu.findViewById(R.id.show_full) != null);
        ((SnappingSeekBar) menu.findViewById(R.id.radius_seekbar)).selectIndex(2);
        assertEquals("Search radius set to 2km", ShadowToast.getTextOfLatestToast());
        assertTrue(host.runUntil(() -> MainActivity.places.size() == 10, 20000));
        SettingsHelper settings = new SettingsHelper(main);
        assertEquals(2, settings.getInt(MainActivity.RADIUS_INDICATOR_INDEX));
        assertEquals(2000, settings.getInt("radius"));
    }

    @Test
    public void listCardOpensTheFullPagerAtThatPlace() {
        MainActivity main = host.searchNearby();
        openFilterMenu(main).findViewById(R.id.show_as_list).performClick();
        host.runFor(500);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.restaurant_list);
        assertEquals(5, list.getAdapter().getItemCount());

        // Adapter position 1 is the second card. The pager opens there, so the indicator reads
        // one-based "2 / 5", matching the list's five items.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(host.runUntil(() -> host.resultsShown(main), 5000));
        host.runFor(500);
        assertEquals(MainActivity.DISPLAY_TYPE_FULL, main.displayType);
        assertEquals("2 / 5", pageText(main, R.id.page_indicator));
        assertEquals("Gabelgrün", pageText(main, R.id.full_placename));
    }

    /**
     * Opens the toolbar search with the glass icon, types the text and fires the IME search action
     * as a keyboard would. Callers must wait for the outcome themselves.
     */
    void submitSearch(MainActivity main, String text) {
        main.findViewById(R.id.search_glass).performClick();
        AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.search_view);
        search.setText(text);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void toolbarSearchTakesACategoryByIdAndOtherTextAsQuery() {
        MainActivity main = host.searchNearby();
        AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.search_view);
        main.findViewById(R.id.search_glass).performClick();
        search.setText("Su");
        // Suggestions fill the adapter asynchronously, so the test waits for exactly one, the
        // category "Sushi".
        assertTrue(host.runUntil(() -> search.getAdapter() != null && search.getAdapter().getCount() == 1, 5000));
        assertEquals("Sushi", search.getAdapter().getItem(0));

        // "sushi" matches that category despite its case, so it is searched as a category and
        // yields only the sushi place.
        submitSearch(main, "sushi");
        assertTrue(host.runUntil(() -> names().equals(List.of("Kaze Sushi Stube")) && host.resultsShown(main), 20000));

        // "gufo" matches no category, so it goes out as free text and finds one place by its name.
        submitSearch(main, "gufo");
        assertTrue(host.runUntil(() -> names().equals(List.of("Osteria del Gufo Blu")) && host.resultsShown(main), 20000));

        // Whitespace-only text starts no search: a second later the previous result is still
        // there.
        submitSearch(main, "   ");
        host.runFor(1000);
        assertEquals(List.of("Osteria del Gufo Blu"), names());
    }

    @Test
    public void aFailedToolbarSearchFromTheListKeepsTheDrawerWorkingAndRetrySearchesAgain() {
        MainActivity main = host.searchNearby();
        openFilterMenu(main).findViewById(R.id.show_as_list).performClick();
        host.runFor(500);
        // The API is broken only after the nearby results and list view are in place, so the
        // failing request is the toolbar search.
        GlobalSettings.apiURL = "http://127.0.0.1:1/api";
        submitSearch(main, "gufo");
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));

        // While the error dialog is up, the side drawer must still open and close.
        main.mDrawerLayout.openDrawer(main.mSideDrawerView);
        assertTrue(host.runUntil(() -> main.mDrawerLayout.isDrawerOpen(main.mSideDrawerView), 5000));
        main.mDrawerLayout.closeDrawer(main.mSideDrawerView);
        assertTrue(host.runUntil(() -> !main.mDrawerLayout.isDrawerOpen(main.mSideDrawerView), 5000));

        // The real server address comes back first, or the retry would fail again.
        GlobalSettings.apiURL = host.server.url();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(() -> names().equals(List.of("Osteria del Gufo Blu")) && host.resultsShown(main), 20000));
        // The retry re-runs the search in place and starts no other activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void retryAfterAFailedToolbarSearchFromTheFullViewSearchesAgain() {
        MainActivity main = host.searchNearby();
        GlobalSettings.apiURL = "http://127.0.0.1:1/api";
        submitSearch(main, "stube");
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));

        GlobalSettings.apiURL = host.server.url();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(() -> names().equals(List.of("Kaze Sushi Stube", "Morgenrot Kaffeestube", "Ofenwarm Backstube")) && host.resultsShown(main), 20000));
    }

    @Test
    public void missingReviewsAreLoadedAndALinkedReviewOpensInTheApp() {
        MainActivity main = host.searchNearby();
        ViewGroup reviews = ((View) ((com.ixvevo.fragments.FullPagerContainerFragment) main.currentFragment).getScroller()).findViewById(R.id.reviews);
        // The first place shows fewer than ten reviews at first. The test waits until both the
        // views and the Place object hold ten.
        assertTrue(host.runUntil(() -> reviews.getChildCount() == 10, 10000));
        assertEquals(10, MainActivity.places.get(0).getPlaceReviews().size());

        View linked = null;
        // Takes the first review view with a click listener. If none has one, linked stays null
        // and the click below throws.
        for (int i = 0; i < reviews.getChildCount() && linked == null; i++) {
            if (reviews.getChildAt(i).hasOnClickListeners()) {
                linked = reviews.getChildAt(i);
            }
        }
        linked.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // A linked review opens in WebViewActivity with an http url extra.
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("url").startsWith("http"));
    }

    @Test
    public void aRefusedTokenIsClearedAndRetryMakesANewOne() {
        // startMain(null) is a plain launch. The wait until categories for the device language are
        // cached comes before the stale token is planted, so the token is in place for the place
        // search.
        MainActivity main = host.startMain(null);
        assertTrue(host.runUntil(() -> new SettingsHelper(main).get("categories_" + Locale.getDefault().getLanguage(), null) != null, 10000));
        TokenHelper.getInstance(main).setUserToken("stale");
        host.giveFix(AppHost.LAT, AppHost.LNG);
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 20000));
        // The refused token is cleared to null, and an error dialog with the fixed title shows.
        assertEquals(null, TokenHelper.getInstance(main).getUserToken());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("An error occurred", shadowOf(dialog).getTitle().toString());

        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button retries: the five places load with a new token the server issued,
        // and the dialog is gone.
        waitForResults(main);
        assertEquals(5, MainActivity.places.size());
        assertNotEquals("stale", TokenHelper.getInstance(main).getUserToken());
        assertTrue(host.server.tokens().contains(TokenHelper.getInstance(main).getUserToken()));
        assertFalse(dialog.isShowing());
    }
}
