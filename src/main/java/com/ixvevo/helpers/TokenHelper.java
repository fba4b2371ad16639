/*
 * Keeps the user's token in settings behind a single shared instance; the context passed to the
 * first getInstance call is the one its SettingsHelper keeps.
 */
package com.ixvevo.helpers;

import android.content.Context;

public class TokenHelper {
    static final String TOKEN = "token";
    static TokenHelper instance = null;
    SettingsHelper settingsHelper = null;

    TokenHelper(Context ctx){
        settingsHelper = new SettingsHelper(ctx);
    }

    public static TokenHelper getInstance(Context ctx){
        if(instance == null)
            instance = new TokenHelper(ctx);

        return instance;
    }

    public String getUserToken() {
        String token = settingsHelper.getString(TOKEN, null);
        // A stored empty string is reported as no token.
        if (token != null && token.length() == 0)
            token = null;

        return token;
    }

    public void setUserToken(String token){
        settingsHelper.setString(TOKEN, token);
    }

    public void clearUserToken(){
        settingsHelper.setString(TOKEN, null);
    }

}
