/*
 * A screen with three modes chosen by an int extra: sign in, show the stored profile, or sign out.
 * Sign-in hands control to SignInService, copies the returned profile into a User and saves it as
 * JSON in the settings. It then finishes with RESULT_OK, or with RESULT_CANCELED if the user
 * cancels. The profile mode reads that JSON back, and sign-out removes it, so callers that start
 * this screen for a result learn the outcome from the result code.
 */
package com.ixvevo.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvevo.R;
import com.ixvevo.entities.User;
import com.ixvevo.helpers.SettingsHelper;

import standin.signin.SignInService;

/**
 * Signs the user in through the sign-in service and stores the user as JSON under "social_user",
 * shows the signed-in profile, or signs out, by the OPEN_FOR_KEY extra.
 */
public class SocialLogin extends FoodActivity {
    /**
     * These values of the open_for extra pick the mode in onCreate.
     */
    public static final String OPEN_FOR_KEY = "open_for";
    public static final int OPEN_FOR_LOGIN = 1;
    public static final int OPEN_FOR_LOGOUT = 2;
    public static final int OPEN_FOR_PROFILE = 3;
    /**
     * Settings key holding the signed-in user as JSON; the key is absent after sign-out.
     */
    public static final String SOCIAL_USER = "social_user";

    protected SettingsHelper settingsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsHelper = new SettingsHelper(this);
        // A missing extra defaults to OPEN_FOR_LOGIN, and any value other than 2 or 3 also falls
        // to login.
        switch (getIntent().getIntExtra(OPEN_FOR_KEY, OPEN_FOR_LOGIN)) {
            case OPEN_FOR_LOGOUT:
                logout();
                break;
            case OPEN_FOR_PROFILE:
                showProfile();
                break;
            default:
                login();
        }
    }

    protected void login() {
        SignInService.signIn(this, new SignInService.Callback() {
            @Override
            public void onSignedIn(SignInService.Profile profile) {
                // Only the social fields are filled; the device and token of this User stay null.
                User user = new User();
                user.setSocialType("standin");
                user.setSocialId(profile.id);
                user.setFirstName(profile.firstName);
                user.setLastName(profile.lastName);
                user.setDisplayName(profile.displayName);
                user.setEmail(profile.email);
                // Gson writes it with User's field names, so showProfile can read it back into the
                // same class.
                settingsHelper.put(SOCIAL_USER, new Gson().toJson(user));
                // RESULT_OK is set before finish so the calling activity receives it.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onCancelled() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    protected void logout() {
        // A null value makes SettingsHelper remove the key instead of storing null.
        settingsHelper.put(SOCIAL_USER, null);
        setResult(RESULT_OK);
        finish();
    }

    protected void showProfile() {
        // With nothing stored, the default "{}" parses to an empty User, and both text views then
        // get null text, which they show as empty.
        User user = new Gson().fromJson(settingsHelper.get(SOCIAL_USER, "{}"), User.class);
        setContentView(R.layout.social_profile);
        ((TextView) findViewById(R.id.displayName)).setText(user.getDisplayName());
        ((TextView) findViewById(R.id.userEmail)).setText(user.getEmail());
        findViewById(R.id.sign_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signing out from the profile also sets RESULT_OK and closes the screen.
                logout();
            }
        });
    }
}
