/*
 * Dagger binding that creates GalleryActivity and fills its injected user and apiFactory fields,
 * then hands the instance to the FoodActivity members binding. attach must run before get or
 * injectMembers, since the three binding fields stay null until the linker resolves them.
 */
package com.ixvevo.activities;

import com.ixvevo.entities.User;
import com.ixvevo.factories.ApiFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GalleryActivity$$InjectAdapter extends Binding<GalleryActivity> implements Provider<GalleryActivity>, MembersInjector<GalleryActivity> {
    private Binding<User> user;
    private Binding<ApiFactory> apiFactory;
    private Binding<FoodActivity> supertype;

    public GalleryActivity$$InjectAdapter() {
        // Takes the provider key and the members key, is not a singleton, and is required by
        // GalleryActivity.
        super("com.ixvevo.activities.GalleryActivity", "members/com.ixvevo.activities.GalleryActivity", false, GalleryActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        user = (Binding<User>) linker.requestBinding("com.ixvevo.entities.User", GalleryActivity.class, getClass().getClassLoader());
        apiFactory = (Binding<ApiFactory>) linker.requestBinding("com.ixvevo.factories.ApiFactory", GalleryActivity.class, getClass().getClassLoader());
        // Requests the members binding of the superclass, so that fields declared higher up are
        // injected after this class's own fields.
        supertype = (Binding<FoodActivity>) linker.requestBinding("members/com.ixvevo.activities.FoodActivity", GalleryActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three are members dependencies; the set of get bindings stays empty because the
        // constructor takes no arguments.
        injectMembersBindings.add(user);
        injectMembersBindings.add(apiFactory);
        injectMembersBindings.add(supertype);
    }

    @Override
    public GalleryActivity get() {
        GalleryActivity result = new GalleryActivity();
        // A new instance gets the same field injection as an activity passed to injectMembers
        // directly.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(GalleryActivity object) {
        object.user = user.get();
        object.apiFactory = apiFactory.get();
        supertype.injectMembers(object);
    }
}
