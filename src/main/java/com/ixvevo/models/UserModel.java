/*
 * Works as a Dagger module that provides a single User per graph. getUser fills the User with the
 * Device and Context given to the constructor, the first Google account's name as the email, and a
 * token loaded from saved settings.
 */
package com.ixvevo.models;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.ixvevo.activities.MainActivity;
import com.ixvevo.entities.Device;
import com.ixvevo.entities.Token;
import com.ixvevo.entities.User;
import com.ixvevo.helpers.SettingsHelper;
import com.ixvevo.services.AbstractService;
import com.ixvevo.services.BackgroundService;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * complete = false lets this module depend on bindings that other modules in the graph supply.
 */
@Module
(
        injects =
                {
                        MainActivity.class,
                        BackgroundService.class,
                        AbstractService.class

                },
                complete = false
)
public class UserModel
{
    Device device;
    Context ctx;

    public UserModel(Device device, Context ctx)
    {
        this.device = device;
        this.ctx = ctx;
    }

    // Returns the name of the first "com.google" account, or "unknown" when there are none.
    protected String getUserEmail() {

        AccountManager accManager= AccountManager.get(this.ctx);
        Account[] accounts = accManager.getAccountsByType("com.google");

        String email = "unknown";

        if ((accounts!= null) && (accounts.length > 0))
            email = accounts[0].name;
        return email;
    }

    // A null return means no "token" setting is stored, so the User gets a null token.
    private Token getSavedToken()
    {
        SettingsHelper helper = new SettingsHelper(this.ctx);
        String savedToken = helper.getString("token");
        // Returning null here keeps a Token from being built with a null value.
        if(savedToken == null)
            return null;

        Token token = new Token();
        token.token = savedToken;
        return token;
    }

    // @Singleton makes Dagger call this once per graph, so the email and token are read when User
    // is first requested and not refreshed.
    @Provides @Singleton
    public User getUser() {

        User usr= new User();
        usr.setDevice(this.device);
        usr.setEmail(this.getUserEmail());

        usr.setToken(getSavedToken());
        return usr;
    }
}
