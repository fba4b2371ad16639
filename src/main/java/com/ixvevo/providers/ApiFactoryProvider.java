/*
 * Works as a Dagger module that keeps the Context it is given and provides one ApiFactory built
 * from it per graph. The listed activities, services and UserModel may be injected through it.
 */
package com.ixvevo.providers;

import android.content.Context;

import com.ixvevo.activities.GalleryActivity;
import com.ixvevo.activities.MainActivity;
import com.ixvevo.factories.ApiFactory;
import com.ixvevo.models.UserModel;
import com.ixvevo.services.AbstractService;
import com.ixvevo.services.BackgroundService;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * complete = false lets other modules supply any bindings these classes need beyond ApiFactory.
 */
@Module
(
        injects =
                {
                        MainActivity.class,
                        UserModel.class,
                        AbstractService.class,
                        BackgroundService.class,
                        GalleryActivity.class

                },
                complete = false
)
public class ApiFactoryProvider {
    Context ctx;
    public ApiFactoryProvider(Context context) {
        this.ctx = context;
    }

    @Provides
    @Singleton
    ApiFactory provideApiFactory() {
        // Runs only once per graph because of @Singleton.
        return new ApiFactory(ctx);
    }

}
