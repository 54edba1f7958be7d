/*
 * Lets the dependency graph both create a SettingsApi and fill its inherited fields. get() passes
 * the linked TrackerService to the constructor, then injects the JsApiService members of the new
 * object. attach must run before get or injectMembers, since both read the bindings it sets.
 */
package de.pellatec.epoche.israel.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.pellatec.epoche.israel.analytics.TrackerService;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link de.pellatec.epoche.israel.jsapi.SettingsApi}'s members.
 */
public final class SettingsApi$$InjectAdapter extends Binding<SettingsApi>
        implements Provider<SettingsApi>, MembersInjector<SettingsApi> {
  private Binding<de.pellatec.epoche.israel.analytics.TrackerService> trackerService;
  private Binding<de.pellatec.epoche.israel.jsapi.JsApiService> supertype;

  public SettingsApi$$InjectAdapter() {
    // Unlike a members-only binding, this one has a provide key, so other classes can ask the
    // graph for a SettingsApi; false marks it as not a singleton.
    super("de.pellatec.epoche.israel.jsapi.SettingsApi", "members/de.pellatec.epoche.israel.jsapi.SettingsApi", false, de.pellatec.epoche.israel.jsapi.SettingsApi.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    trackerService = (Binding<de.pellatec.epoche.israel.analytics.TrackerService>) linker.requestBinding("de.pellatec.epoche.israel.analytics.TrackerService", SettingsApi.class);
    supertype = (Binding<de.pellatec.epoche.israel.jsapi.JsApiService>) linker.requestBinding("members/de.pellatec.epoche.israel.jsapi.JsApiService", SettingsApi.class, false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The tracker is needed to construct the object, so it goes to the get set; the supertype
    // binding serves only field injection.
    getBindings.add(trackerService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SettingsApi get() {
    SettingsApi result = new SettingsApi(trackerService.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SettingsApi object) {
    supertype.injectMembers(object);
  }

}
