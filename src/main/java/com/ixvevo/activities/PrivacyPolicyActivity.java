/*
 * Displays the privacy page in a WebView in the current language. When the accept button is
 * pressed, it saves a flag in the injected settings, starts MainActivity and closes itself.
 */
package com.ixvevo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ixvevo.App;
import com.ixvevo.GlobalSettings;
import com.ixvevo.R;
import com.ixvevo.helpers.SettingsHelper;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Shows the privacy page; accepting it is recorded and opens MainActivity.
 */
public class PrivacyPolicyActivity extends FoodActivity {
    public static final String PRIVACY_ACCEPTED = "privacy_accepted";

    @Inject
    SettingsHelper settingsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection follows super.onCreate and runs before any click can reach settingsHelper.
        super.onCreate(savedInstanceState);
        ((App) getApplication()).getObjectGraph().inject(this);
        // The layout must be set before findViewById. The page URL is privacyUrl with the default
        // language code appended, for example "de", so it follows changeLang.
        setContentView(R.layout.privacy_policy);
        ((WebView) findViewById(R.id.privacy_page)).loadUrl(GlobalSettings.privacyUrl + Locale.getDefault().getLanguage());
        findViewById(R.id.privacy_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before leaving, so code that reads PRIVACY_ACCEPTED
                // afterwards sees true.
                settingsHelper.setBoolean(PRIVACY_ACCEPTED, true);
                startActivity(new Intent(PrivacyPolicyActivity.this, MainActivity.class));
                // Finishing takes this screen off the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        });
    }
}
