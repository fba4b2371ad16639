/*
 * Registers UserModel with Dagger as a module. getBindings adds a single binding for User, and
 * each get call on that binding returns module.getUser(). INJECTS lists the member keys of the
 * classes this module may inject.
 */
package com.ixvevo.models;

import com.ixvevo.entities.User;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@link UserModel}.
 */
public final class UserModel$$ModuleAdapter extends ModuleAdapter<UserModel> {

  /**
   * A provides method binding for {@link UserModel#getUser()}
   */
  public static final class GetUserProvidesAdapter extends ProvidesBinding<User> implements Provider<User> {
    private final UserModel module;

    @SuppressWarnings("unchecked")
    public GetUserProvidesAdapter(UserModel module) {
      // The arguments are the User key, true for a singleton, and the module class and method
      // names used in messages.
      super("com.ixvevo.entities.User", true, "com.ixvevo.models.UserModel", "getUser");
      this.module = module;
      setLibrary(false);
    }


    @Override
    public User get() {
      // Dagger caches the first result because the binding is a singleton.
      return module.getUser();
    }

  }
  private static final String[] INJECTS = { "members/com.ixvevo.activities.MainActivity", "members/com.ixvevo.services.BackgroundService", "members/com.ixvevo.services.AbstractService" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {  };

  public UserModel$$ModuleAdapter() {
    // The flags mean no overrides, no includes or static injections, not complete and not a
    // library module.
    super(UserModel.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public void getBindings(BindingsGroup map, UserModel module) {
    map.contributeProvidesBinding("com.ixvevo.entities.User", new GetUserProvidesAdapter(module));
  }

}
