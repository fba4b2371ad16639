/*
 * Builds the app-wide Dagger object graph once at startup and lets activities and services inject
 * themselves through it. It also changes the UI language at runtime, and it saves the device
 * locale before any change so that changeLang can return to it.
 */
package com.ixvevo;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.ixvevo.models.DeviceModel;
import com.ixvevo.models.UserModel;
import com.ixvevo.providers.ApiFactoryProvider;
import com.ixvevo.providers.Injector;
import com.ixvevo.providers.SettingsHelperProvider;

import java.util.Locale;

import dagger.ObjectGraph;

/**
 * Holds the Dagger object graph built from the app's modules, and applies the saved language.
 */
public class App extends Application implements Injector {
    protected ObjectGraph objectGraph;
    protected Locale deviceLocale;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is read before changeLang can run, so it keeps the device's own language rather
        // than one the app set.
        deviceLocale = Locale.getDefault();
        // The graph is null until this runs, so inject and getObjectGraph need onCreate to have
        // finished.
        objectGraph = ObjectGraph.create(
                new ApiFactoryProvider(this),
                new SettingsHelperProvider(this),
                new UserModel(new DeviceModel(this).getDevice(), this));
    }

    @Override
    public void inject(Object classToInject) {
        objectGraph.inject(classToInject);
    }

    @Override
    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    /**
     * Switches the context's resources and the default locale to the language code, e.g. "de". An
     * empty or null code applies the device language the app started with.
     */
    public void changeLang(Context ctx, String lang) {
        Locale locale = (lang == null || lang.length() == 0) ? deviceLocale : new Locale(lang);
        Locale.setDefault(locale);
        // A copy keeps the other configuration values, such as density, and changes only the
        // locale.
        Configuration config = new Configuration(ctx.getResources().getConfiguration());
        config.locale = locale;
        ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
    }
}
