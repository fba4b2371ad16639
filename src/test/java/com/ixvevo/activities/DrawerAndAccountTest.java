/*
 * Drives the main screen's side drawer, the social sign-in and sign-out flow, the language setting
 * and the about and privacy pages, using real activities under Robolectric through the shared host
 * from HostedTestBase. Most tests start from host.searchNearby(), which yields a MainActivity with
 * results loaded. The tests then click views, capture the intents MainActivity starts, build those
 * activities themselves and hand their results back with receiveResult, because Robolectric does
 * not launch started activities or return their results. The static helpers find views that have
 * no id here, and openDrawerItem and chooseLanguage replay the drawer and settings steps that
 * several tests share.
 */
package com.ixvevo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevo.AppHost;
import com.ixvevo.HostedTestBase;
import com.ixvevo.GlobalSettings;
import com.ixvevo.R;
import com.ixvevo.fragments.FullPagerContainerFragment;
import com.ixvevo.helpers.SettingsHelper;
import com.ixvevo.helpers.TokenHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerAndAccountTest extends HostedTestBase {

    /**
     * Puts the JVM default locale back to US after each test, because the language test leaves it
     * at the chosen language and URLs in later tests are built from Locale.getDefault().
     */
    @After
    public void tearDown() {
        Locale.setDefault(Locale.US);
    }

    /**
     * Depth-first walk that adds each EditText under view in layout order; callers pick fields by
     * index, so the sign-in dialog's name field must come before its email field.
     */
    static void collectEditTexts(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectEditTexts(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * Returns the first ImageButton child of the toolbar, used as the drawer toggle; it returns
     * null when there is none, and the caller's performClick would then throw.
     */
    static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * getChildAt only reaches rows that are laid out, so position must be a visible row; the
     * position also serves as the item id, and the 300 ms run lets work posted by the click finish
     * before the test looks for started activities.
     */
    void openDrawerItem(MainActivity main, int position) {
        main.mDrawerList.performItemClick(main.mDrawerList.getChildAt(position), position, position);
        host.runFor(300);
    }

    @Test
    public void drawerListsTheMenuItemsOpensFromTheToolbarAndClosesOnBack() {
        MainActivity main = host.searchNearby();
        ListView rows = main.mDrawerList;
        // The menu constants are used directly as child indexes, which holds only while all seven
        // rows are laid out at once.
        assertEquals(7, rows.getAdapter().getCount());
        assertEquals("History", ((TextView) rows.getChildAt(MainActivity.MENU_ITEM_HISTORY).findViewById(R.id.title)).getText().toString());
        assertEquals("Privacy policy", ((TextView) rows.getChildAt(MainActivity.MENU_ITEM_PRIVACY).findViewById(R.id.title)).getText().toString());

        navigationButton(main.toolbar).performClick();
        assertTrue(host.runUntil(() -> main.mDrawerLayout.isDrawerOpen(main.mSideDrawerView), 5000));

        // Back while the drawer is open must only close the drawer; isFinishing stays false, so
        // the key did not also exit the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(host.runUntil(() -> !main.mDrawerLayout.isDrawerOpen(main.mSideDrawerView), 5000));
        assertFalse(main.isFinishing());
    }

    @Test
    public void signingInFromTheHeaderShowsTheUserAndSigningOutClearsIt() {
        MainActivity main = host.searchNearby();
        assertEquals("", ((TextView) main.findViewById(R.id.displayName)).getText().toString());

        // Signed out, the header cover image opens SocialLogin for a result with OPEN_FOR_LOGIN;
        // the test builds that activity from the captured intent.
        main.findViewById(R.id.coverImage).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SocialLogin.OPEN_FOR_LOGIN, login.intent.getIntExtra(SocialLogin.OPEN_FOR_KEY, 0));
        SocialLogin loginActivity = Robolectric.buildActivity(SocialLogin.class, login.intent).setup().get();
        AlertDialog signIn = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        collectEditTexts(signIn.getWindow().getDecorView(), fields);
        // Field 0 is the name and field 1 the email; an email without '@' is rejected, so the
        // dialog is still showing after the first positive click.
        fields.get(0).setText("Ada Lovelace");
        fields.get(1).setText("ada.example");
        signIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(signIn.isShowing());
        fields.get(1).setText("ada@mail.example");
        signIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(loginActivity.isFinishing());

        // The token is read before the login result is delivered, so the wait below passes only
        // once signing in has requested a new token, whose request carries the social type and the
        // email.
        String firstToken = TokenHelper.getInstance(main).getUserToken();
        shadowOf(main).receiveResult(login.intent, shadowOf(loginActivity).getResultCode(), null);
        assertEquals("Ada Lovelace", ((TextView) main.findViewById(R.id.displayName)).getText().toString());
        assertEquals("ada@mail.example", ((TextView) main.findViewById(R.id.userEmail)).getText().toString());
        assertTrue(host.runUntil(() -> !firstToken.equals(TokenHelper.getInstance(main).getUserToken()), 10000));
        assertEquals("standin", host.server.lastTokenRequest().get("socialType").getAsString());
        assertEquals("ada@mail.example", host.server.lastTokenRequest().get("email").getAsString());

        // Once signed in, the same click opens SocialLogin again as a profile view that shows the
        // stored name.
        main.findViewById(R.id.coverImage).performClick();
        ShadowActivity.IntentForResult profile = shadowOf(main).getNextStartedActivityForResult();
        SocialLogin profileActivity = Robolectric.buildActivity(SocialLogin.class, profile.intent).setup().get();
        assertEquals("Ada Lovelace", ((TextView) profileActivity.findViewById(R.id.displayName)).getText().toString());
        // Signing out removes social_user from the settings at once, before main gets the result;
        // the header name is cleared only after receiveResult.
        profileActivity.findViewById(R.id.sign_out).performClick();
        assertNull(new SettingsHelper(main).get("social_user", null));
        shadowOf(main).receiveResult(profile.intent, shadowOf(profileActivity).getResultCode(), null);
        assertEquals("", ((TextView) main.findViewById(R.id.displayName)).getText().toString());
    }

    @Test
    public void favoritingAsksForSignInFirst() {
        MainActivity main = host.searchNearby();
        View page = ((FullPagerContainerFragment) main.currentFragment).getScroller();
        page.findViewById(R.id.add_to_favorites_background).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SocialLogin.class.getName(), login.intent.getComponent().getClassName());
        host.runFor(1000);
        assertTrue(host.server.actions(TokenHelper.getInstance(main).getUserToken()).stream().noneMatch(
                action -> action.get("type").getAsInt() == 300));
        assertEquals(View.GONE, main.findViewById(R.id.minimized_heart).getVisibility());
    }

    /**
     * Opens Settings from the drawer, builds SettingsActivity from the captured intent and taps
     * the language row at position; the language list is taken to be the first child of the
     * content view, and choosing a row finishes the activity.
     */
    void chooseLanguage(MainActivity main, int position) {
        openDrawerItem(main, MainActivity.MENU_ITEM_SETTINGS);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        SettingsActivity settingsActivity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        ListView languages = (ListView) ((ViewGroup) settingsActivity.findViewById(android.R.id.content)).getChildAt(0);
        languages.performItemClick(languages.getChildAt(position), position, position);
        assertTrue(settingsActivity.isFinishing());
    }

    @Test
    @Config(qualifiers = "fr")
    public void aChosenLanguageAppliesWhenMainActivityIsCreatedAgain() {
        MainActivity main = host.searchNearby();
        chooseLanguage(main, 2);
        assertEquals("de", new SettingsHelper(main).getString(main.getString(R.string.locale_lang)));

        MainActivity again = host.startMain(null);
        assertEquals("de", Locale.getDefault().getLanguage());
        openDrawerItem(again, MainActivity.MENU_ITEM_ABOUT);
        assertEquals(GlobalSettings.aboutUrl + "de", shadowOf(again).getNextStartedActivity().getStringExtra("url"));

        chooseLanguage(again, 0);
        assertEquals("", new SettingsHelper(main).getString(main.getString(R.string.locale_lang)));
        MainActivity onDeviceLanguage = host.startMain(null);
        openDrawerItem(onDeviceLanguage, MainActivity.MENU_ITEM_ABOUT);
        assertEquals(GlobalSettings.aboutUrl + "fr", shadowOf(onDeviceLanguage).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aboutAndPrivacyOpenInTheAppsWebView() {
        MainActivity main = host.searchNearby();
        String language = Locale.getDefault().getLanguage();
        openDrawerItem(main, MainActivity.MENU_ITEM_PRIVACY);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(GlobalSettings.privacyUrl + language, privacy.getStringExtra("url"));

        openDrawerItem(main, MainActivity.MENU_ITEM_ABOUT);
        Intent about = shadowOf(main).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, about).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(GlobalSettings.aboutUrl + language, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void acceptingThePrivacyPolicyIsRecordedAndOpensMainActivity() {
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertTrue(shadowOf((WebView) privacy.findViewById(R.id.privacy_page)).getLastLoadedUrl().startsWith(GlobalSettings.privacyUrl));
        privacy.findViewById(R.id.privacy_accept).performClick();
        assertTrue(new SettingsHelper(privacy).getBoolean(PrivacyPolicyActivity.PRIVACY_ACCEPTED));
        assertEquals(MainActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }
}
