/*
 * Splash screen that starts crash reporting, injects its fields, shows a fullscreen layout and
 * notifies BackgroundService that the app was opened. After GlobalSettings.splashScreenDuration
 * milliseconds it opens either PrivacyPolicyActivity or MainActivity, depending on
 * isPrivacyAccepted, and then closes itself.
 */
package com.ixvevo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.ixvevo.App;
import com.ixvevo.GlobalSettings;
import com.ixvevo.R;
import com.ixvevo.helpers.SettingsHelper;
import com.ixvevo.services.BackgroundService;

import javax.inject.Inject;

public class SplashActivity extends FoodActivity {

    @Inject SettingsHelper settingsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.start(this);
        ((App) getApplication()).getObjectGraph().inject(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        BackgroundService.actionAppOpen(this);
        gotoNextActivity(GlobalSettings.splashScreenDuration);
    }

    public void gotoNextActivity(int delayMillis){

        try {
            // A Handler built here binds to the calling thread's looper, so the runnable later
            // runs on the UI thread, where starting activities is allowed.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i;
                    // With the version of isPrivacyAccepted in this class, the result is always
                    // true, so MainActivity is chosen unless a subclass overrides it.
                    if (!isPrivacyAccepted()) {
                        i = new Intent(SplashActivity.this, PrivacyPolicyActivity.class);
                    }else{
                        i = new Intent(SplashActivity.this, MainActivity.class);
                    }
                    startActivity(i);
                    // Finishing removes the splash from the back stack, so pressing back in the
                    // next screen does not return here.
                    finish();
                }
            }, delayMillis);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Protected so that a subclass can supply the real check; this class always answers true.
     */
    protected boolean isPrivacyAccepted(){
        return true;
    }
}
