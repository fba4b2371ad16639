package com.ixvevo.factories;

import android.content.Context;

import com.ixvevo.api.FeedbackApi;
import com.ixvevo.api.NotificationsApi;
import com.ixvevo.api.PlaceApi;
import com.ixvevo.api.TrackingApi;
import com.ixvevo.api.UserApi;
import com.ixvevo.api.UserPlaceActionApi;

/**
 * Builds API clients around the Context given at construction. Each call returns a new instance;
 * nothing is cached, so callers that need one shared client must keep it themselves.
 */
public class ApiFactory {
    Context context;

    public ApiFactory(Context context) {
        this.context = context;
    }

    public UserApi createUserApi() {
        UserApi api = new UserApi(this.context);
        return api;
    }

    public PlaceApi createPlaceApi() {
        PlaceApi api = new PlaceApi(this.context);
        return api;
    }

    public UserPlaceActionApi createUserPlaceActionApi() {
        UserPlaceActionApi api = new UserPlaceActionApi(this.context);
        return api;
    }

    public FeedbackApi createFeedbackApi() {
        FeedbackApi api = new FeedbackApi(this.context);
        return api;
    }

    public NotificationsApi createNotificationsApi() {
        NotificationsApi api = new NotificationsApi(this.context);
        return api;
    }

    public TrackingApi createTrackingApi() {
        TrackingApi api = new TrackingApi(this.context);
        return api;
    }

}
