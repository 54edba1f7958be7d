/*
 * Dagger binding that creates and fills ConfigurationApi objects. attach must run first: it
 * resolves bindings for the DeviceUtils and ExternalIntentHandler constructor arguments and for
 * the JsApiService members injector, and getDependencies reports all three. get passes both
 * resolved values to the constructor, in that order, and then injects the inherited JsApiService
 * fields.
 */
package de.pellatec.epoche.israel.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.pellatec.epoche.israel.utils.DeviceUtils;
import de.pellatec.epoche.israel.utils.ExternalIntentHandler;

import java.util.Set;

import javax.inject.Provider;

/**
 * This class is used internally by the Dagger library to inject dependencies
 */
public final class ConfigurationApi$$InjectAdapter extends Binding<ConfigurationApi> implements MembersInjector<ConfigurationApi>, Provider<ConfigurationApi> {
  private Binding<DeviceUtils> deviceUtils;
  private Binding<ExternalIntentHandler> externalIntentHandler;
  private Binding<JsApiService> supertype;

  public ConfigurationApi$$InjectAdapter() {
    // The false singleton flag matches the absence of @Singleton on ConfigurationApi. So, unlike
    // the AnalyticsApi, AuthenticationApi and DeviceApi adapters, each get call builds a new
    // instance.
    super("de.pellatec.epoche.israel.jsapi.ConfigurationApi", "members/de.pellatec.epoche.israel.jsapi.ConfigurationApi", false, ConfigurationApi.class);
  }

  @Override
  public void attach(Linker linker) {
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("de.pellatec.epoche.israel.utils.DeviceUtils", ConfigurationApi.class);
    externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("de.pellatec.epoche.israel.utils.ExternalIntentHandler", ConfigurationApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/de.pellatec.epoche.israel.jsapi.JsApiService", ConfigurationApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(deviceUtils);
    getBindings.add(externalIntentHandler);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ConfigurationApi get() {
    ConfigurationApi result = new ConfigurationApi(deviceUtils.get(), externalIntentHandler.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ConfigurationApi object) {
    supertype.injectMembers(object);
  }

}
