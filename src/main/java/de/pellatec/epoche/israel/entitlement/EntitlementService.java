/*
 * Holds the signed-in user's token and name and announces each sign-in on two signals. signIn
 * delegates the HTTP exchange to DistributionService, stores the answer's fields, and then
 * dispatches, the token first and the authentication flag second. The token doubles as the
 * authenticated state. Nothing here clears it, so once signed in the service reports authenticated
 * for the rest of its life.
 */
package de.pellatec.epoche.israel.entitlement;

import de.pellatec.epoche.israel.auth.AuthenticationProvider;
import de.pellatec.epoche.israel.distribution.DistributionService;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.signal.SignalFactory;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the user in against the entitlement server and keeps the token.
 */
@Singleton
public class EntitlementService implements AuthenticationProvider {
    private final SignalFactory.SignalImpl<Boolean> _authenticationChangedSignal;
    private final SignalFactory.SignalImpl<String> _tokenChangedSignal;
    /**
     * This dependency is field-injected, unlike the constructor's, so the graph sets it only after
     * construction and the constructor must not use it.
     */
    @Inject DistributionService _distributionService;
    /**
     * The fields are volatile because signIn may run on a worker thread while readers such as
     * isAuthenticated run on others.
     */
    private volatile String _token;
    private volatile String _userName;

    @Inject
    public EntitlementService(SignalFactory signalFactory) {
        _authenticationChangedSignal = signalFactory.createSignal();
        _tokenChangedSignal = signalFactory.createSignal();
    }

    /**
     * False when the server refuses the credentials; the state then stays as it was.
     */
    public boolean signIn(String userName, String password) throws IOException, JSONException {
        JSONObject answer = _distributionService.signIn(userName, password);
        if (answer == null) {
            return false;
        }
        // Both fields are required. getString throws JSONException if either is missing, and then
        // nothing is dispatched.
        _userName = answer.getString("userName");
        _token = answer.getString("token");
        // The signals fire only after both fields are stored, so handlers that call getToken or
        // getUserName see the new values.
        _tokenChangedSignal.dispatch(_token);
        // true is dispatched on every successful sign-in, including a repeated one while already
        // signed in.
        _authenticationChangedSignal.dispatch(true);
        return true;
    }

    @Override
    public boolean isAuthenticated() {
        return _token != null;
    }

    @Override
    public Signal<Boolean> getAuthenticationChangedSignal() {
        return _authenticationChangedSignal;
    }

    public Signal<String> getTokenChangedSignal() {
        return _tokenChangedSignal;
    }

    public String getToken() {
        return _token;
    }

    public String getUserName() {
        return _userName;
    }
}
