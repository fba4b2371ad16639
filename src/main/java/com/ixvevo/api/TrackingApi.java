/*
 * Reports install and uninstall events. Each builds a TrackingRequest with email, referral, device
 * id and action code, attaches a JSON string of app metadata (versions, time, app id, locale,
 * token), and posts it. Failures are logged and return null. Here the metadata travels in the
 * request body, in addition to the headers the interceptor adds.
 */
package com.ixvevo.api;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.ixvevo.BuildConfig;
import com.ixvevo.GlobalSettings;
import com.ixvevo.entities.ApiResponse;
import com.ixvevo.entities.TrackingExtras;
import com.ixvevo.entities.TrackingRequest;
import com.ixvevo.helpers.TokenHelper;

import java.util.Locale;

public class TrackingApi  extends AbstractApi {
    /**
     * Action codes sent in the request's action field.
     */
    static final String TRACK_INSTALL = "1";
    static final String TRACK_UNINSTALL = "2";

    public TrackingApi(Context context) {
        super(context);
    }

    public ApiResponse sendInstallTracking(String email, String referral, String deviceId) {
        ApiInterface restClass = restAdapter.create(ApiInterface.class);

        ApiResponse response = null;
        try {
            TrackingExtras extras = buildTrackingExtras();
            TrackingRequest request = buildTrackingRequest(email, referral, deviceId, TRACK_INSTALL);
            // The extras are serialized with Gson into one string, so they are sent as a single
            // JSON-text field, not as a nested object.
            request.extra = new Gson().toJson(extras);

            response = restClass.sendTracking(request);
        } catch (Exception exception) {
            Crashlytics.logException(exception);
            response = null;
        }
        return response;
    }

    public ApiResponse sendUninstallTracking(String email, String referral, String deviceId) {
        ApiInterface restClass = restAdapter.create(ApiInterface.class);

        ApiResponse response = null;
        try {
            TrackingExtras extras = buildTrackingExtras();
            TrackingRequest request = buildTrackingRequest(email, referral, deviceId, TRACK_UNINSTALL);
            request.extra = new Gson().toJson(extras);

            response = restClass.sendTracking(request);
        } catch (Exception exception) {
            Crashlytics.logException(exception);
            response = null;
        }
        return response;
    }

    protected TrackingExtras buildTrackingExtras() {
        TrackingExtras extras = new TrackingExtras();
        extras.apiVersion = GlobalSettings.apiVersion;
        // Unlike the header, this puts a space before the parenthesis: name 1.2 with code 5 gives
        // "1.2 (5)" here and "1.2(5)" in "app-version".
        extras.appVersion = BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")";
        extras.localTimeMillis = String.valueOf(System.currentTimeMillis());
        extras.app = BuildConfig.APPLICATION_ID;
        extras.locale = Locale.getDefault().getLanguage();
        // Falls back to a placeholder when no token is saved yet.
        extras.token = getToken();

        return extras;
    }

    protected TrackingRequest buildTrackingRequest(String email, String referral, String deviceId, String action) {
        TrackingRequest request = new TrackingRequest();

        request.email = email;
        request.referral = referral;
        request.deviceId = deviceId;
        request.action = action;

        return request;
    }

    protected String getToken() {
        String token = TokenHelper.getInstance(context).getUserToken();
        // Only null is replaced, so an empty saved token is sent as empty, whereas the interceptor
        // leaves it out of the headers.
        if (token == null) {
            token = "just-installed";
        }
        return token;
    }
}
