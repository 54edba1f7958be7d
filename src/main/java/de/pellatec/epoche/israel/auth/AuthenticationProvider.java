/*
 * Lets consumers check sign-in state without depending on the class that signs in.
 */
package de.pellatec.epoche.israel.auth;

import de.pellatec.epoche.israel.signal.Signal;

/**
 * Knows whether the user is signed in, and tells when that changes.
 */
public interface AuthenticationProvider {
    boolean isAuthenticated();

    Signal<Boolean> getAuthenticationChangedSignal();
}
