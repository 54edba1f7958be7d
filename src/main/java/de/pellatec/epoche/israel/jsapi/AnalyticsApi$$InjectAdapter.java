/*
 * Dagger binding that creates and fills AnalyticsApi objects. attach must run first: it looks up
 * the binding for the TrackerService constructor argument and the members injector of
 * JsApiService, and getDependencies reports those two so the graph can be checked. get then calls
 * the constructor with the resolved TrackerService and passes the new object to injectMembers,
 * which delegates only to the JsApiService injector because AnalyticsApi declares no injected
 * fields of its own.
 */
package de.pellatec.epoche.israel.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.pellatec.epoche.israel.analytics.TrackerService;

import java.util.Set;

import javax.inject.Provider;

/**
 * This class is used internally by the Dagger library to inject dependencies
 */
public final class AnalyticsApi$$InjectAdapter extends Binding<AnalyticsApi> implements MembersInjector<AnalyticsApi>, Provider<AnalyticsApi> {
  private Binding<TrackerService> trackerService;
  private Binding<JsApiService> supertype;

  public AnalyticsApi$$InjectAdapter() {
    super("de.pellatec.epoche.israel.jsapi.AnalyticsApi", "members/de.pellatec.epoche.israel.jsapi.AnalyticsApi", true, AnalyticsApi.class);
  }

  @Override
  public void attach(Linker linker) {
    trackerService = (Binding<TrackerService>) linker.requestBinding("de.pellatec.epoche.israel.analytics.TrackerService", AnalyticsApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/de.pellatec.epoche.israel.jsapi.JsApiService", AnalyticsApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(trackerService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AnalyticsApi get() {
    AnalyticsApi result = new AnalyticsApi(trackerService.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AnalyticsApi object) {
    supertype.injectMembers(object);
  }

}
