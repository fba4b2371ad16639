/*
 * Works as a Dagger module that keeps a Context and provides one SettingsHelper built from it per
 * graph. That helper can be injected into PrivacyPolicyActivity and SplashActivity.
 */
package com.ixvevo.providers;

import android.content.Context;

import com.ixvevo.activities.PrivacyPolicyActivity;
import com.ixvevo.activities.SplashActivity;
import com.ixvevo.helpers.SettingsHelper;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
(
        injects =
                {
                        PrivacyPolicyActivity.class,
                        SplashActivity.class

                },
                complete = false
)
public class SettingsHelperProvider {
    protected Context context;
    public SettingsHelperProvider(Context ctx) {this.context = ctx;}

    @Provides
    @Singleton
    SettingsHelper provideSettingsHelper() {
        // Runs once per graph because of @Singleton.
        return new SettingsHelper(this.context);
    }

}
