/*
 * Base activity for the gallery and location screens. It wraps the base context with the
 * Calligraphy font wrapper, reads the saved language from the default shared preferences and
 * switches locale through the application object. It also shows long toasts and checks for an
 * active network.
 */
package com.ixvevo.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.ixvevo.App;
import com.ixvevo.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FoodActivity extends ActionBarActivity {

    public boolean locationDialogOpen = false;


    protected void changeLocale(String locale) {
        // The cast requires the application class to be App.
        App app = (App)getApplicationContext();
        app.changeLang(getBaseContext(), locale);
    }

    public String getSavedLanguage() {
        // Returns an empty string when no language has been saved.
        return PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.locale_lang), "");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
    }

    public void showMessage(String msg) {

        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // Any active network counts as available; the code does not check whether that network is
        // connected.
        return networkInfo != null;
    }

}
