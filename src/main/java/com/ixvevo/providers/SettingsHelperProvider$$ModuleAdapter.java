/*
 * Registers SettingsHelperProvider with Dagger. getBindings adds one ProvidesBinding for
 * SettingsHelper, and get on that binding calls module.provideSettingsHelper(). Only
 * PrivacyPolicyActivity and SplashActivity are listed as injectable.
 */
package com.ixvevo.providers;

import com.ixvevo.helpers.SettingsHelper;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@link SettingsHelperProvider}.
 */
public final class SettingsHelperProvider$$ModuleAdapter extends ModuleAdapter<SettingsHelperProvider> {

  /**
   * A provides method binding for {@link SettingsHelperProvider#provideSettingsHelper()}
   */
  public static final class ProvideSettingsHelperProvidesAdapter extends ProvidesBinding<SettingsHelper> implements Provider<SettingsHelper> {
    private final SettingsHelperProvider module;

    @SuppressWarnings("unchecked")
    public ProvideSettingsHelperProvidesAdapter(SettingsHelperProvider module) {
      // The arguments are the SettingsHelper key, true for a singleton, and the module class and
      // method names.
      super("com.ixvevo.helpers.SettingsHelper", true, "com.ixvevo.providers.SettingsHelperProvider", "provideSettingsHelper");
      this.module = module;
      setLibrary(false);
    }


    @Override
    public SettingsHelper get() {
      // Because the binding is a singleton, the first SettingsHelper is reused for later requests.
      return module.provideSettingsHelper();
    }

  }

  /**
   * These keys match the module annotation's injects list.
   */
  private static final String[] INJECTS = { "members/com.ixvevo.activities.PrivacyPolicyActivity", "members/com.ixvevo.activities.SplashActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {  };

  public SettingsHelperProvider$$ModuleAdapter() {
    // The flags mean no overrides, no includes, not complete and not a library module.
    super(SettingsHelperProvider.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public void getBindings(BindingsGroup map, SettingsHelperProvider module) {
    // The binding key must match the key given in the constructor.
    map.contributeProvidesBinding("com.ixvevo.helpers.SettingsHelper", new ProvideSettingsHelperProvidesAdapter(module));
  }

}
