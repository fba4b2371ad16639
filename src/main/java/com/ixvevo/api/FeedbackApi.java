/*
 * Sends restaurant reports and general feedback, wraps each payload in its request type, and
 * reduces the outcome to the response's success flag. Failures are logged and give false, and the
 * adapter is rebuilt after each attempt.
 */
package com.ixvevo.api;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.ixvevo.entities.Feedback;
import com.ixvevo.entities.FeedbackRequest;
import com.ixvevo.entities.FeedbackResponse;
import com.ixvevo.entities.ReportRestaurant;
import com.ixvevo.entities.ReportRestaurantRequest;

public class FeedbackApi extends AbstractApi {
    public FeedbackApi(Context context) {
        super(context);
    }

    public boolean reportRestaurant(ReportRestaurant reportRestaurant) {
        ApiInterface restClass = restAdapter.create(ApiInterface.class);

        ReportRestaurantRequest request = new ReportRestaurantRequest();
        request.report = reportRestaurant;

        // Created up front so the catch block has an object on which to set success to false.
        FeedbackResponse response = new FeedbackResponse();
        try {
            response = restClass.reportRestaurant(request);
        } catch (Exception exception) {
            Crashlytics.logException(exception);
            response.success = false;
        }
        // Runs after every attempt, success or failure, so the next call uses a fresh adapter.
        instantiateAdapter();

        return response.success;
    }

    public boolean sendFeedback(Feedback feedback) {
        ApiInterface restClass = restAdapter.create(ApiInterface.class);

        FeedbackRequest request = new FeedbackRequest();
        request.feedback = feedback;

        FeedbackResponse response = new FeedbackResponse();
        try {
            response = restClass.sendFeedback(request);
        } catch (Exception exception) {
            Crashlytics.logException(exception);
            response.success = false;
        }
        instantiateAdapter();

        return response.success;
    }
}
