/*
 * Builds the app's API clients, each from the one Context given at construction. Every create call
 * returns a new instance, so two calls give separate client objects that share only that Context.
 */
package com.ixvevo.factories;

import android.content.Context;

import com.ixvevo.api.FeedbackApi;
import com.ixvevo.api.NotificationsApi;
import com.ixvevo.api.PlaceApi;
import com.ixvevo.api.TrackingApi;
import com.ixvevo.api.UserApi;
import com.ixvevo.api.UserPlaceActionApi;

public class ApiFactory {
    /**
     * Kept for the factory's lifetime and passed unchanged to every client it creates.
     */
    Context context;

    public ApiFactory(Context context) {
        this.context = context;
    }

    public UserApi createUserApi() {
        return new UserApi(this.context);
    }

    public PlaceApi createPlaceApi() {
        return new PlaceApi(this.context);
    }

    public UserPlaceActionApi createUserPlaceActionApi() {
        return new UserPlaceActionApi(this.context);
    }

    public FeedbackApi createFeedbackApi() {
        return new FeedbackApi(this.context);
    }

    public NotificationsApi createNotificationsApi() {
        return new NotificationsApi(this.context);
    }

    public TrackingApi createTrackingApi() {
        return new TrackingApi(this.context);
    }

}
