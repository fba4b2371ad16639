/*
 * Declares the server endpoints as a Retrofit interface. AbstractApi subclasses get an
 * implementation from restAdapter.create and call these methods synchronously, so each call blocks
 * until the response is parsed or an exception comes back through the adapter's error handler. The
 * search overloads share one path and differ only in which query parameters they add.
 */
package com.ixvevo.api;

import com.ixvevo.entities.ApiResponse;
import com.ixvevo.entities.Categories;
import com.ixvevo.entities.FeedbackRequest;
import com.ixvevo.entities.FeedbackResponse;
import com.ixvevo.entities.GenerateTokenRequest;
import com.ixvevo.entities.Notifications;
import com.ixvevo.entities.PlaceActionRequest;
import com.ixvevo.entities.PlaceImagesResponse;
import com.ixvevo.entities.PlaceReviewsResponse;
import com.ixvevo.entities.PlacesResponse;
import com.ixvevo.entities.ReportRestaurantRequest;
import com.ixvevo.entities.Token;
import com.ixvevo.entities.TrackingRequest;
import com.ixvevo.entities.UserPlaceActionAddResponse;
import com.ixvevo.entities.UserPlaceActionDeleteResponse;
import com.ixvevo.entities.UserPlaceActionListResponse;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

interface ApiInterface {
    /**
     * Coordinates travel as strings; callers format them with String.valueOf.
     */
    @GET("/place/search.json")
    PlacesResponse search(@Query("lat") String latitude, @Query("long") String longitude);

    @GET("/place/search.json")
    PlacesResponse search(@Query("lat") String latitude, @Query("long") String longitude, @Query("radius_filter") String radius);

    /**
     * This overload and the next differ only in the type of the last argument: an int category or
     * a String free-text query.
     */
    @GET("/place/search.json")
    PlacesResponse search(@Query("lat") String latitude, @Query("long") String longitude, @Query("radius_filter") String radius, @Query("category") int category);

    @GET("/place/search.json")
    PlacesResponse search(@Query("lat") String latitude, @Query("long") String longitude, @Query("radius_filter") String radius, @Query("query") String query);

    /**
     * All ids go in one "ids" parameter; the caller sets their format.
     */
    @GET("/place/list.json")
    PlacesResponse findPlacesById(@Query("ids") String ids);

    /**
     * Offset and limit are sent as strings; PlaceApi converts them from ints.
     */
    @GET("/place/images.json")
    PlaceImagesResponse getPlaceImages(@Query("place_id") String placeId, @Query("offset") String offset, @Query("limit") String limit);

    @GET("/place/reviews.json")
    PlaceReviewsResponse getPlaceReviews(@Query("place_id") String placeId, @Query("offset") String offset, @Query("limit") String limit);

    @POST("/action/add.json")
    UserPlaceActionAddResponse addUserPlaceAction(@Body PlaceActionRequest placeUserAction);

    /**
     * The place id and action type fill path segments, while force goes as a query parameter.
     */
    @DELETE("/action/delete/{placeId}/{type}.json")
    UserPlaceActionDeleteResponse deleteUserPlaceAction(@Path("placeId") String placeId, @Path("type") String type, @Query("force") int force);

    @GET("/action/list.json")
    UserPlaceActionListResponse getUserPlaceActions(@Query("types") String types, @Query("limit") int limit, @Query("offset") int offset);

    @POST("/report/send.json")
    FeedbackResponse reportRestaurant(@Body ReportRestaurantRequest request);

    @POST("/feedback/send.json")
    FeedbackResponse sendFeedback(@Body FeedbackRequest request);

    /**
     * Sends the client's current hash.
     */
    @GET("/categories/get.json")
    Categories getCategories(@Query("hash") String currentHash);

    /**
     * Public id comes before private id here; NotificationsApi passes its arguments in this order.
     */
    @GET("/notifications/get.json")
    Notifications getNotifications(@Query("location") String location, @Query("_lang") String language, @Query("lastPublicId") String lastPublicId, @Query("lastPrivateId") String lastPrivateId);

    /**
     * Called by UserApi.createToken and returns the token to store.
     */
    @POST("/user/generateToken.json")
    Token getToken(@Body GenerateTokenRequest request);

    /**
     * Carries both install and uninstall events; TrackingApi tells them apart by the request's
     * action code.
     */
    @POST("/track.json")
    ApiResponse sendTracking(@Body TrackingRequest request);
}
