/*
 * Requests a user token from the server. createToken copies email and device details into a
 * GenerateTokenRequest, adds profile fields only for social logins, and returns the server's
 * Token. Unlike the other clients it catches nothing, so the exception built by the adapter's
 * error handler reaches the caller.
 */
package com.ixvevo.api;

import android.content.Context;

import com.ixvevo.entities.GenerateTokenRequest;
import com.ixvevo.entities.Token;
import com.ixvevo.entities.User;

public class UserApi extends AbstractApi {
    public UserApi(Context context) {
        super(context);
    }

    public Token createToken(User user) {
        ApiInterface restClass = restAdapter.create(ApiInterface.class);
        // getDevice() must not be null; a null or empty device id is sent as "unknown".
        String deviceId = user.getDevice().getDeviceId();
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = "unknown";
        }

        GenerateTokenRequest generateTokenRequest = new GenerateTokenRequest();
        generateTokenRequest.email = user.getEmail();
        generateTokenRequest.device_id = deviceId;
        generateTokenRequest.device_info = user.getDevice();
        // Profile fields are sent only when a social type is set. Inside this branch the image is
        // always copied, but birth date and cover image only when they are non-null.
        if (user.getSocialType() != null) {
            if (user.getBirthDate() != null) {
                generateTokenRequest.birthDate = user.getBirthDate();
            }
            generateTokenRequest.image = user.getImage();
            if (user.getCoverImage() != null) {
                generateTokenRequest.coverImage = user.getCoverImage();
            }

            generateTokenRequest.socialType = user.getSocialType();
            generateTokenRequest.firstName = user.getFirstName();
            generateTokenRequest.lastName = user.getLastName();
            generateTokenRequest.displayName = user.getDisplayName();
            generateTokenRequest.socialId = user.getSocialId();
        }

        return restClass.getToken(generateTokenRequest);
    }
}
