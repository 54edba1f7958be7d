/*
 * Dagger binding that creates and fills DeviceApi objects. attach must run before get or
 * injectMembers; it resolves the DeviceUtils, NetworkUtils and PurchasingServiceFactory bindings
 * used as constructor arguments, plus the JsApiService members injector. getDependencies reports
 * the three constructor bindings as get dependencies and the injector as a members dependency. get
 * calls the constructor with the three resolved values in that order and then injects only the
 * inherited JsApiService fields.
 */
package de.pellatec.epoche.israel.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.pellatec.epoche.israel.purchasing.PurchasingServiceFactory;
import de.pellatec.epoche.israel.utils.DeviceUtils;
import de.pellatec.epoche.israel.utils.NetworkUtils;

import java.util.Set;

import javax.inject.Provider;

/**
 * This class is used internally by the Dagger library to inject dependencies
 */
public final class DeviceApi$$InjectAdapter extends Binding<DeviceApi> implements MembersInjector<DeviceApi>, Provider<DeviceApi> {
  private Binding<DeviceUtils> deviceUtils;
  private Binding<NetworkUtils> networkUtils;
  private Binding<PurchasingServiceFactory> purchasingServiceFactory;
  private Binding<JsApiService> supertype;

  public DeviceApi$$InjectAdapter() {
    // true marks the binding as a singleton, in line with the @Singleton on DeviceApi.
    super("de.pellatec.epoche.israel.jsapi.DeviceApi", "members/de.pellatec.epoche.israel.jsapi.DeviceApi", true, DeviceApi.class);
  }

  @Override
  public void attach(Linker linker) {
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("de.pellatec.epoche.israel.utils.DeviceUtils", DeviceApi.class);
    networkUtils = (Binding<NetworkUtils>) linker.requestBinding("de.pellatec.epoche.israel.utils.NetworkUtils", DeviceApi.class);
    purchasingServiceFactory = (Binding<PurchasingServiceFactory>) linker.requestBinding("de.pellatec.epoche.israel.purchasing.PurchasingServiceFactory", DeviceApi.class);
    // The members/ key asks for the injector of JsApiService's fields, not for a way to construct
    // one; this adapter only delegates to it.
    supertype = (Binding<JsApiService>) linker.requestBinding("members/de.pellatec.epoche.israel.jsapi.JsApiService", DeviceApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(deviceUtils);
    getBindings.add(networkUtils);
    getBindings.add(purchasingServiceFactory);
    injectMembersBindings.add(supertype);
  }

  @Override
  public DeviceApi get() {
    DeviceApi result = new DeviceApi(deviceUtils.get(), networkUtils.get(), purchasingServiceFactory.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DeviceApi object) {
    supertype.injectMembers(object);
  }

}
