/*
 * Tells Dagger how to build a DeviceModel. attach resolves the Context binding from the linker,
 * and getDependencies reports it. get then passes that Context to the DeviceModel constructor, so
 * attach must run before get.
 */
package com.ixvevo.models;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a factory that creates instances of type {@link DeviceModel}.
 */
public final class DeviceModel$$InjectAdapter extends Binding<DeviceModel>
    implements Provider<DeviceModel> {
  private Binding<Context> ctx;
  
  public DeviceModel$$InjectAdapter() {
    // The arguments are the provide key, the members key, false for not a singleton (each get
    // builds a new DeviceModel), and the class that requires it.
    super("com.ixvevo.models.DeviceModel", "members/com.ixvevo.models.DeviceModel", false, DeviceModel.class);
  }
    
  @Override
  public void attach(Linker linker) {
    // The linker returns the Binding for the Context key; ctx stays null until this runs.
    ctx = (Binding<Context>) linker.requestBinding("android.content.Context", DeviceModel.class, getClass().getClassLoader());
  }
  
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // ctx is added only to getBindings because DeviceModel has no injected fields.
    getBindings.add(ctx);
  }
    
  @Override
  public DeviceModel get() {
    DeviceModel result = new DeviceModel(ctx.get());
    return result;
  }
  
}
