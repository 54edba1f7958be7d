/*
 * Dagger binding that creates and fills AuthenticationApi objects. attach must run before get or
 * injectMembers; it resolves the AuthenticationProvider binding for the constructor and the
 * members injector of JsApiService, and getDependencies reports both so the graph can be
 * validated. get builds the object with the resolved provider and then injects only the inherited
 * JsApiService fields. The true passed to the superclass constructor marks the binding as a
 * singleton, matching the @Singleton on AuthenticationApi.
 */
package de.pellatec.epoche.israel.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.pellatec.epoche.israel.auth.AuthenticationProvider;

import java.util.Set;

import javax.inject.Provider;

/**
 * This class is used internally by the Dagger library to inject dependencies
 */
public final class AuthenticationApi$$InjectAdapter extends Binding<AuthenticationApi> implements MembersInjector<AuthenticationApi>, Provider<AuthenticationApi> {
  private Binding<AuthenticationProvider> authenticationProvider;
  private Binding<JsApiService> supertype;

  public AuthenticationApi$$InjectAdapter() {
    super("de.pellatec.epoche.israel.jsapi.AuthenticationApi", "members/de.pellatec.epoche.israel.jsapi.AuthenticationApi", true, AuthenticationApi.class);
  }

  @Override
  public void attach(Linker linker) {
    authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("de.pellatec.epoche.israel.auth.AuthenticationProvider", AuthenticationApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/de.pellatec.epoche.israel.jsapi.JsApiService", AuthenticationApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(authenticationProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AuthenticationApi get() {
    AuthenticationApi result = new AuthenticationApi(authenticationProvider.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AuthenticationApi object) {
    supertype.injectMembers(object);
  }

}
