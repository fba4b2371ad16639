/*
 * Registers ApiFactoryProvider with Dagger. getBindings adds one ProvidesBinding for ApiFactory,
 * and each get call on it calls module.provideApiFactory(). The INJECTS key list tracks the
 * injects list of ApiFactoryProvider's annotation.
 */
package com.ixvevo.providers;

import com.ixvevo.factories.ApiFactory;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@link ApiFactoryProvider}.
 */
public final class ApiFactoryProvider$$ModuleAdapter extends ModuleAdapter<ApiFactoryProvider> {

  /**
   * A provides method binding for {@link ApiFactoryProvider#provideApiFactory()}
   */
  public static final class ProvideApiFactoryProvidesAdapter extends ProvidesBinding<ApiFactory> implements Provider<ApiFactory> {
    private final ApiFactoryProvider module;

    @SuppressWarnings("unchecked")
    public ProvideApiFactoryProvidesAdapter(ApiFactoryProvider module) {
      // The arguments are the ApiFactory key, true for a singleton, and the module class and
      // method names.
      super("com.ixvevo.factories.ApiFactory", true, "com.ixvevo.providers.ApiFactoryProvider", "provideApiFactory");
      this.module = module;
      setLibrary(false);
    }


    @Override
    public ApiFactory get() {
      // Because the binding is a singleton, Dagger keeps the first ApiFactory and returns it on
      // later requests.
      return module.provideApiFactory();
    }

  }

  /**
   * Member keys for the five classes named in the module's injects list.
   */
  private static final String[] INJECTS = { "members/com.ixvevo.activities.MainActivity", "members/com.ixvevo.models.UserModel", "members/com.ixvevo.services.AbstractService", "members/com.ixvevo.services.BackgroundService", "members/com.ixvevo.activities.GalleryActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {  };

  public ApiFactoryProvider$$ModuleAdapter() {
    // The flags mean no overrides, no includes, not complete and not a library module.
    super(ApiFactoryProvider.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public void getBindings(BindingsGroup map, ApiFactoryProvider module) {
    // The binding key must match the key used in the constructor above.
    map.contributeProvidesBinding("com.ixvevo.factories.ApiFactory", new ProvideApiFactoryProvidesAdapter(module));
  }

}
