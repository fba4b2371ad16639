/*
 * Base for the API clients: it builds a Retrofit RestAdapter on GlobalSettings.apiURL whose
 * interceptor stamps every request with locale, app, version and time headers plus a hash header
 * "s" computed from them, and whose error handler drops the stored user token on a 403. Subclasses
 * call restAdapter.create(ApiInterface.class) per request, and several rebuild the adapter
 * afterwards through instantiateAdapter. It also fills in each place's distance from the user's
 * location.
 */
package com.ixvevo.api;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.ixvevo.BuildConfig;
import com.ixvevo.GlobalSettings;
import com.ixvevo.entities.Location;
import com.ixvevo.entities.Place;
import com.ixvevo.helpers.TokenHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.AndroidLog;
import retrofit.client.Response;

abstract class AbstractApi {

    protected Context context;
    /**
     * Replaced every time instantiateAdapter runs; subclasses read it directly.
     */
    RestAdapter restAdapter;

    AbstractApi(Context context) {
        this.context = context;
        // Building the adapter in the constructor lets subclasses use restAdapter right away.
        instantiateAdapter();
    }

    /**
     * Create new Retrofit/RestAdapter object
     */
    void instantiateAdapter() {
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(GlobalSettings.apiURL)
                .setLog(new AndroidLog("IXVEVO_API"))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestInterceptor.RequestFacade request) {
                        // Headers
                        ArrayList<String> strings = new ArrayList<String>();
                        // The token is read on every request, so a token saved or cleared later
                        // applies to the next call without rebuilding the adapter.
                        String token = TokenHelper.getInstance(context).getUserToken();

                        // The list fixes the inputs and their order for sec(): app id, version,
                        // api version, timestamp, then the token if present. Header values are
                        // read back from this list, so the hashed values match what is sent
                        // exactly.
                        strings.add(BuildConfig.APPLICATION_ID);
                        strings.add(BuildConfig.VERSION_NAME + "(" + BuildConfig.VERSION_CODE + ")");
                        strings.add(GlobalSettings.apiVersion);
                        // The time is taken once, so "app-t" and the hash see the same value.
                        strings.add(String.valueOf(System.currentTimeMillis()));
                        request.addHeader("locale", Locale.getDefault().getLanguage());
                        request.addHeader("_locale", Locale.getDefault().getLanguage());
                        request.addHeader("app", strings.get(0));
                        request.addHeader("app-version", strings.get(1));
                        request.addHeader("api-version", strings.get(2));
                        request.addHeader("app-t", strings.get(3));
                        if (token != null && token.length() > 0) {
                            request.addHeader("token", token);
                            // The token joins the hash only when it is non-empty, so anonymous
                            // requests hash four values and signed-in ones five.
                            strings.add(token);
                        }
                        request.addHeader("s", sec(strings));
                    }
                })
                .setErrorHandler(new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        Response r = cause.getResponse();
                        if (r != null && r.getStatus() == 403) {
                            // After a 403 the saved token is cleared, and later requests go out
                            // without a "token" header.
                            TokenHelper.getInstance(context).clearUserToken();
                        }

                        // Every Retrofit failure reaches the caller as a plain Exception with only
                        // the message; the response and its status are dropped.
                        return new Exception(cause.getMessage());
                    }
                })
                .build();
        // FULL logging is set only when enabled; otherwise the builder's default level stays.
        if (GlobalSettings.enableApiLog) {
            restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
        }
    }

    /**
     * @param strings
     *            Array of collected headers to generate authentication hash
     * @return Returns authentication hash
     */
    String sec(ArrayList<String> strings) {
        // Each value is hashed twice, the hex digests are joined, and the join is hashed once
        // more. With four headers the last md5 sees 4 x 32 = 128 hex characters and returns one
        // 32-character string.
        String finalString = "";
        for (String str : strings) {
            finalString += md5(md5(str));
        }
        return md5(finalString);
    }

    /**
     * Each place is updated in place. A null list throws NullPointerException, which the catch
     * blocks in PlaceApi turn into a null result.
     */
    void calculateAndSaveDistance(Location userLocation, ArrayList<Place> places) {
        for (Place place : places) {
            calculateAndSaveDistance(userLocation, place);
        }
    }

    void calculateAndSaveDistance(Location userLocation, Place place) {
        Location placeLocation;
        // A latitude or longitude of exactly 0 counts as missing, so a stored location on the
        // equator or the prime meridian goes to the address branch.
        if (place.getLocation() != null && place.getLocation().getLatitude() != 0 && place.getLocation().getLongitude() != 0) {
            placeLocation = place.getLocation();
        } else {
            placeLocation = getLocationFromAddress(place);
            Crashlytics.log(0, "Location failed", "place id: " + place.getId());
            // With no location the server's distance string is kept, with commas removed, and no
            // distance is computed.
            if (placeLocation == null) {
                if (place.getDistance() != null) {
                    place.setDistance(place.getDistance().replace(",", "").replace(",", ""));
                }
                return;
            }
        }
        try {
            float[] results = new float[2];

            // distanceBetween writes the distance in meters to results[0]; given an array of
            // length 2 it also writes the initial bearing to results[1].
            android.location.Location.distanceBetween(userLocation.getLatitude(), userLocation.getLongitude(), placeLocation.getLatitude(), placeLocation.getLongitude(), results);
            // Rounded to whole meters, so 1234.6 is stored as 1235.
            place.setDistance(Math.round(results[0]));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * As written here it returns null, so the address branch above always returns early.
     */
    Location getLocationFromAddress(Place place) {
        new Location();
        return null;
    }

    /**
     * @param s
     *            String to create MD5 hash of
     * @return Returns MD5 hash of given String
     */
    private static final String md5(String s) {
        String result = "";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF maps a negative byte to 0-255, so -1 gives "ff"; a one-digit
                // result is left-padded, so 0x0a gives "0a" and every byte yields two characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            result = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the empty string is returned, and sec then hashes empty
            // strings.
            Crashlytics.logException(e);
        }
        return result;
    }
}
