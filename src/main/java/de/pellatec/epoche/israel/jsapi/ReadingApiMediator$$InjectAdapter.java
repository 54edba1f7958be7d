/*
 * Fills the seven service fields of an existing ReadingApiMediator from the dependency graph, then
 * hands the same object to the binding for JsApiMediator's members so that fields of the base
 * class are filled too. Linking must come first. attach looks up one binding per field by its type
 * key, getDependencies reports those bindings for graph checks, and injectMembers copies each
 * binding's get() into the matching field. The object is never created here; the caller supplies
 * it.
 */
package de.pellatec.epoche.israel.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@link de.pellatec.epoche.israel.jsapi.ReadingApiMediator}'s members.
 */
public final class ReadingApiMediator$$InjectAdapter extends Binding<ReadingApiMediator>
        implements MembersInjector<ReadingApiMediator> {
  private Binding<de.pellatec.epoche.israel.jsapi.TransactionApi> _transactionApi;
  private Binding<de.pellatec.epoche.israel.jsapi.DialogApi> _dialogApi;
  private Binding<de.pellatec.epoche.israel.jsapi.DeviceApi> _deviceApi;
  private Binding<de.pellatec.epoche.israel.jsapi.ConfigurationApi> _configurationApi;
  private Binding<de.pellatec.epoche.israel.jsapi.AnalyticsApi> _analyticsApi;
  private Binding<de.pellatec.epoche.israel.jsapi.ReadingApi> _readingApi;
  private Binding<de.pellatec.epoche.israel.jsapi.FolioDataApi> _folioDataApi;
  private Binding<de.pellatec.epoche.israel.jsapi.JsApiMediator> supertype;

  public ReadingApiMediator$$InjectAdapter() {
    // A null provide key means the graph cannot create a ReadingApiMediator, only inject into one
    // made elsewhere. The members key names this members-only binding, and false marks it as not a
    // singleton.
    super(null, "members/de.pellatec.epoche.israel.jsapi.ReadingApiMediator", false, de.pellatec.epoche.israel.jsapi.ReadingApiMediator.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each binding is requested under the fully qualified type name of its field, with
    // ReadingApiMediator given as the class that needs it.
    _transactionApi = (Binding<de.pellatec.epoche.israel.jsapi.TransactionApi>) linker.requestBinding("de.pellatec.epoche.israel.jsapi.TransactionApi", ReadingApiMediator.class);
    _dialogApi = (Binding<de.pellatec.epoche.israel.jsapi.DialogApi>) linker.requestBinding("de.pellatec.epoche.israel.jsapi.DialogApi", ReadingApiMediator.class);
    _deviceApi = (Binding<de.pellatec.epoche.israel.jsapi.DeviceApi>) linker.requestBinding("de.pellatec.epoche.israel.jsapi.DeviceApi", ReadingApiMediator.class);
    _configurationApi = (Binding<de.pellatec.epoche.israel.jsapi.ConfigurationApi>) linker.requestBinding("de.pellatec.epoche.israel.jsapi.ConfigurationApi", ReadingApiMediator.class);
    _analyticsApi = (Binding<de.pellatec.epoche.israel.jsapi.AnalyticsApi>) linker.requestBinding("de.pellatec.epoche.israel.jsapi.AnalyticsApi", ReadingApiMediator.class);
    _readingApi = (Binding<de.pellatec.epoche.israel.jsapi.ReadingApi>) linker.requestBinding("de.pellatec.epoche.israel.jsapi.ReadingApi", ReadingApiMediator.class);
    _folioDataApi = (Binding<de.pellatec.epoche.israel.jsapi.FolioDataApi>) linker.requestBinding("de.pellatec.epoche.israel.jsapi.FolioDataApi", ReadingApiMediator.class);
    // The supertype is requested under its members key rather than its type key, because only its
    // field injection is wanted, never a new JsApiMediator.
    supertype = (Binding<de.pellatec.epoche.israel.jsapi.JsApiMediator>) linker.requestBinding("members/de.pellatec.epoche.israel.jsapi.JsApiMediator", ReadingApiMediator.class, false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All eight bindings go to the members set and none to the get set, because each is used only
    // while injecting into an existing object.
    injectMembersBindings.add(_transactionApi);
    injectMembersBindings.add(_dialogApi);
    injectMembersBindings.add(_deviceApi);
    injectMembersBindings.add(_configurationApi);
    injectMembersBindings.add(_analyticsApi);
    injectMembersBindings.add(_readingApi);
    injectMembersBindings.add(_folioDataApi);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any member fields on the given object.
   */
  @Override
  public void injectMembers(ReadingApiMediator object) {
    // attach must have run before this, or every binding here is still null. Assigning the fields
    // directly needs them to be non-private, as they are in ReadingApiMediator.
    object._transactionApi = _transactionApi.get();
    object._dialogApi = _dialogApi.get();
    object._deviceApi = _deviceApi.get();
    object._configurationApi = _configurationApi.get();
    object._analyticsApi = _analyticsApi.get();
    object._readingApi = _readingApi.get();
    object._folioDataApi = _folioDataApi.get();
    // The base class's members are injected last, after this class's own fields.
    supertype.injectMembers(object);
  }

}
