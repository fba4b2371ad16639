/*
 * Reports the app's install referrer to the tracking API on a background thread, then records in
 * settings whether it still needs sending. sendInstalledAction stores the referrer in a field
 * because onPostExecute reads it from there. onPostExecute runs on the main thread after
 * doInBackground finishes.
 */
package com.ixvevo.helpers;

import android.content.Context;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.ixvevo.api.TrackingApi;
import com.ixvevo.entities.ApiResponse;
import com.ixvevo.entities.User;
import com.ixvevo.factories.ApiFactory;
import com.ixvevo.models.DeviceModel;
import com.ixvevo.models.UserModel;

public class TrackingHelper {
    public static final String INSTALL_REFERRER = "install_referrer";

    protected SettingsHelper settingsHelper;
    protected Context context;
    protected ApiFactory apiFactory;
    protected String referrer;

    public TrackingHelper(Context context) {
        this.context = context;
        settingsHelper = new SettingsHelper(this.context);
        apiFactory = new ApiFactory(this.context);
    }

    public void sendInstalledAction(String referrer) {
        this.referrer = referrer;
        new SendInstallAction().execute(referrer);
    }

    protected User getTempUser(Context context) {
        DeviceModel deviceModel = new DeviceModel(context);
        UserModel userModel = new UserModel(deviceModel.getDevice(), context);
        return userModel.getUser();
    }


    class SendInstallAction extends AsyncTask<String, Void, ApiResponse> {
        @Override
        protected ApiResponse doInBackground(String... params) {
            User user = getTempUser(context);
            TrackingApi api = apiFactory.createTrackingApi();
            ApiResponse response = null;
            try {
                // A failure is logged and leaves response null, which onPostExecute treats like an
                // unsuccessful reply.
                response = api.sendInstallTracking(user.getEmail(), params[0], user.getDevice().getDeviceId());
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
            return response;

        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            super.onPostExecute(response);
            // Clearing the stored referrer on success and saving it otherwise keeps it under
            // INSTALL_REFERRER for a later attempt.
            if (response != null && response.success) {
                // Clear referral
                settingsHelper.put(INSTALL_REFERRER, null);
            } else {
                // Keep the referral
                settingsHelper.put(INSTALL_REFERRER, referrer);
            }

        }
    }
}
