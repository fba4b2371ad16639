/*
 * Covers actions on a place and on the main screen: the feedback and report forms, the image
 * gallery, the phone, web and map links, the rating prompt, and exiting with back. Forms are
 * MaterialDialogs found through ShadowDialog and sent with the positive button; the host's server
 * records what they post. Tests change GlobalSettings statics (apiURL, daysUntilRatingPrompt), so
 * each is set back, by the test or by tearDown.
 */
package com.ixvevo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixvevo.AppHost;
import com.ixvevo.HostedTestBase;
import com.ixvevo.GlobalSettings;
import com.ixvevo.R;
import com.ixvevo.entities.PlaceImage;
import com.ixvevo.fragments.FullPagerContainerFragment;
import com.ixvevo.helpers.FeedbackHelper;
import com.ixvevo.pagers.HackyViewPager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaceActionsTest extends HostedTestBase {

    /**
     * The rating test sets the prompt delay to 0 days; this puts back the value of 3 so later
     * tests do not see the prompt.
     */
    @After
    public void tearDown() {
        GlobalSettings.daysUntilRatingPrompt = 3;
    }

    /**
     * Scroller of the current pager page; the cast fails unless the full pager fragment is shown.
     */
    static View page(MainActivity main) {
        return ((FullPagerContainerFragment) main.currentFragment).getScroller();
    }

    static void send(MaterialDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void feedbackNeedsAnEmailOfSevenCharactersAndKeepsTheInputWhenSendingFails() {
        MainActivity main = host.searchNearby();
        main.mDrawerList.performItemClick(main.mDrawerList.getChildAt(MainActivity.MENU_ITEM_FEEDBACK), MainActivity.MENU_ITEM_FEEDBACK, 0);
        host.runFor(300);
        MaterialDialog form = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, ((Spinner) form.findViewById(R.id.feedback_subject)).getAdapter().getCount());
        EditText email = (EditText) form.findViewById(R.id.feedback_email);
        assertEquals("unknown", email.getText().toString());

        email.setText("a@b.c");
        ((EditText) form.findViewById(R.id.feedback_message)).setText("Lovely suggestions");
        ((RadioButton) form.findViewById(R.id.mood_happy)).setChecked(true);
        send(form);
        assertTrue(form.isShowing());

        email.setText("ada@mail.example");
        GlobalSettings.apiURL = "http://127.0.0.1:1/api";
        send(form);
        assertTrue(host.runUntil(() -> "An error occurred, please try again".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(form.isShowing());
        assertEquals("Lovely suggestions", ((EditText) form.findViewById(R.id.feedback_message)).getText().toString());

        GlobalSettings.apiURL = host.server.url();
        email.setText("ada@mail.example");
        send(form);
        assertTrue(host.runUntil(() -> "Sent successfully".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(form.isShowing());
        JsonObject sent = host.server.feedbacks().get(0).getAsJsonObject("feedback");
        assertEquals("feedback", sent.get("subject").getAsString());
        assertEquals("happy", sent.get("mood").getAsString());
        assertEquals("Lovely suggestions", sent.get("text").getAsString());
        assertEquals("ada@mail.example", sent.get("reply_email").getAsString());
        assertEquals("1.1.5 (61)", sent.get("app_version").getAsString());

        new FeedbackHelper(Robolectric.buildActivity(SettingsActivity.class).setup().get()).showFeedbackForm();
        MaterialDialog fromSettings = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) fromSettings.findViewById(R.id.feedback_email)).setText("bo@mail.example");
        ((EditText) fromSettings.findViewById(R.id.feedback_message)).setText("Sent from the settings");
        send(fromSettings);
        assertTrue(host.runUntil(() -> host.server.feedbacks().size() == 2, 10000));
        assertEquals("bo@mail.example", host.server.feedbacks().get(1).getAsJsonObject("feedback").get("reply_email").getAsString());
    }

    @Test
    public void aReportNeedsAReasonAndCarriesThePlace() {
        MainActivity main = host.searchNearby();
        page(main).findViewById(R.id.report_restaurant).performClick();
        MaterialDialog form = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.report_message)).setText("Closed since spring");
        send(form);
        assertTrue(form.isShowing());

        RadioGroup reasons = (RadioGroup) form.findViewById(R.id.report_reason);
        ((RadioButton) reasons.getChildAt(2)).setChecked(true);
        send(form);
        assertFalse(form.isShowing());
        assertTrue(host.runUntil(() -> host.server.reports().size() == 1, 10000));
        JsonObject report = host.server.reports().get(0).getAsJsonObject("report");
        assertEquals("1", report.get("place").getAsString());
        assertEquals("restaurant_changed", report.get("reason").getAsString());
        assertEquals("Closed since spring", report.get("message").getAsString());
    }

    @Test
    public void theGalleryLoadsAllImagesAndShowsEachAuthorAndProvider() {
        MainActivity main = host.searchNearby();
        main.findViewById(R.id.gallery_images).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("placeId"));

        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        GalleryActivity gallery = host.show(controller.get());
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(host.runUntil(() -> pager.getAdapter().getCount() == 6, 10000));
        assertEquals("pasta_pilot", ((android.widget.TextView) gallery.findViewById(R.id.image_author_name)).getText().toString());

        pager.setCurrentItem(1);
        host.runFor(100);
        assertEquals(View.GONE, gallery.findViewById(R.id.image_author_holder).getVisibility());
        assertEquals(R.drawable.four_square, shadowOf(((ImageView) gallery.findViewById(R.id.image_provider_image)).getDrawable()).getCreatedFromResId());
        pager.setCurrentItem(3);
        host.runFor(100);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.image_author_holder).getVisibility());
        assertEquals("Felix B.", ((android.widget.TextView) gallery.findViewById(R.id.image_author_name)).getText().toString());

        ((HackyViewPager) pager).setLocked(true);
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        GalleryActivity recreated = Robolectric.buildActivity(GalleryActivity.class, intent).setup(state).get();
        assertTrue(((HackyViewPager) recreated.findViewById(R.id.view_pager)).isLocked());

        ArrayList<PlaceImage> two = new ArrayList<>(Arrays.asList(
                new Gson().fromJson("{url:'http://img.example/a.jpg', source:'yelp', author:'Ada'}", PlaceImage.class),
                new Gson().fromJson("{url:'http://img.example/b.jpg', source:'foursquare'}", PlaceImage.class)));
        GalleryActivity swiped = host.show(Robolectric.buildActivity(GalleryActivity.class, new Intent(intent).putExtra("images", two)).setup().get());
        ViewPager swipedPager = (ViewPager) swiped.findViewById(R.id.view_pager);
        swipedPager.setCurrentItem(1);
        assertTrue(host.runUntil(() -> swipedPager.getAdapter().getCount() > 2, 10000));
        assertEquals(1, swipedPager.getCurrentItem());
        assertEquals(View.GONE, swiped.findViewById(R.id.image_author_holder).getVisibility());
    }

    @Test
    public void phoneDialsAndLinksOpenInTheAppOrTheMap() {
        MainActivity main = host.searchNearby();
        View page = page(main);
        page.findViewById(R.id.phones_holder).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+49 30 5550 1037", dial.getData().toString());

        ((View) page.findViewById(R.id.website).getParent()).performClick();
        assertEquals("http://gufo-blu.example", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        assertEquals("Menu: http://gufo-blu.example/menu", ((TextView) page.findViewById(R.id.menu)).getText().toString());
        page.findViewById(R.id.menu).performClick();
        assertEquals("http://gufo-blu.example/menu", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        ((View) page.findViewById(R.id.full_address).getParent()).performClick();
        assertEquals("geo:0,0?q=52.525527,13.405", shadowOf(main).getNextStartedActivity().getData().toString());
        main.findViewById(R.id.distance_holder).performClick();
        assertEquals("geo:0,0?q=52.525527,13.405", shadowOf(main).getNextStartedActivity().getData().toString());

        assertTrue(host.runUntil(() -> page.findViewById(R.id.locationHolder).getVisibility() == View.GONE, 10000));
    }

    @Test
    public void theRatingPromptComesOnTheThirdLaunchAndRateOpensTheStore() {
        GlobalSettings.daysUntilRatingPrompt = 0;
        for (int launch = 1; launch <= 2; launch++) {
            host.searchNearby().finish();
            assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && "Rate Ixvevo".equals(String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle())));
        }
        MainActivity third = host.searchNearby();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Rate Ixvevo", shadowOf(prompt).getTitle().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runFor(100);
        assertEquals("market://details?id=com.ixvevo", shadowOf(third).getNextStartedActivity().getData().toString());
    }

    @Test
    public void backClosesTheSearchThenWarnsAndExitsOnASecondPress() {
        MainActivity main = host.searchNearby();
        assertFalse(main.loaderShown);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        main.findViewById(R.id.search_glass).performClick();
        assertTrue(main.searchIsOpen);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.searchIsOpen);

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        host.runFor(4100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
