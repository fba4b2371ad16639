/*
 * Dagger binding for SplashActivity that both creates instances and injects their fields. attach
 * must run first, because it fills the two binding fields that getDependencies, get and
 * injectMembers all use. injectMembers sets the activity's own settingsHelper field and then hands
 * the same object to FoodActivity's members binding, so inherited fields are filled too. get
 * builds the activity with its no-argument constructor and then runs the same member injection.
 */
package com.ixvevo.activities;

import com.ixvevo.helpers.SettingsHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SplashActivity$$InjectAdapter extends Binding<SplashActivity> implements Provider<SplashActivity>, MembersInjector<SplashActivity> {
  private Binding<SettingsHelper> settingsHelper;
  private Binding<FoodActivity> supertype;

  public SplashActivity$$InjectAdapter() {
    // Registers one binding under two keys: the class name, used for providing instances, and the
    // "members/" name, used for field injection only.
    super("com.ixvevo.activities.SplashActivity", "members/com.ixvevo.activities.SplashActivity", false, SplashActivity.class);
  }

  @Override public void attach(Linker linker) {
    settingsHelper = (Binding<SettingsHelper>)linker.requestBinding("com.ixvevo.helpers.SettingsHelper", SplashActivity.class, getClass().getClassLoader());
    // The superclass is requested by its "members/" key, so only FoodActivity's field injection is
    // reused and it is never constructed through this binding.
    supertype = (Binding<FoodActivity>)linker.requestBinding("members/com.ixvevo.activities.FoodActivity", SplashActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(settingsHelper);
    injectMembersBindings.add(supertype);
  }

  @Override public SplashActivity get() {
    SplashActivity result = new SplashActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(SplashActivity object) {
    object.settingsHelper = settingsHelper.get();
    // Runs after the own field is set, so the superclass injection sees a fully populated subclass
    // field.
    supertype.injectMembers(object);
  }

}
