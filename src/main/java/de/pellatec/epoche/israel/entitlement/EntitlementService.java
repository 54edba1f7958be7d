package de.pellatec.epoche.israel.entitlement;

import de.pellatec.epoche.israel.auth.AuthenticationProvider;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Signs the user in against the entitlement server and keeps the token.
 */
@Singleton
public class EntitlementService implements AuthenticationProvider {
    private final SignalFactory.SignalImpl<Boolean> _authenticationChangedSignal;
    private final SignalFactory.SignalImpl<String> _tokenChangedSignal;
    private volatile String _token;
    private volatile String _userName;

    @Inject
    public EntitlementService(SignalFactory signalFactory) {
        _authenticationChangedSignal = signalFactory.createSignal();
        _tokenChangedSignal = signalFactory.createSignal();
    }

    @Override
    public boolean isAuthenticated() {
        return _token != null;
    }

    @Override
    public Signal<Boolean> getAuthenticationChangedSignal() {
        return _authenticationChangedSignal;
    }

    public Signal<String> getTokenChangedChangedSignal() {
        return _tokenChangedSignal;
    }

    public String getToken() {
        return _token;
    }

    public String getUserName() {
        return _userName;
    }
}
