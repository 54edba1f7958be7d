/*
 * Passes the stored credentials to the entitlement service when the operation runs, and keeps its
 * answer.
 */
package de.pellatec.epoche.israel.library.operation;

import de.pellatec.epoche.israel.entitlement.EntitlementService;

import javax.inject.Inject;

/**
 * Signs the user in.
 */
public class SignIn extends Operation<Void> {
    /**
     * Filled in by injection, and it must be set before doWork runs.
     */
    @Inject EntitlementService _entitlementService;

    private final String _userName;
    private final String _password;
    /**
     * Volatile, so a thread other than the worker sees the stored result.
     */
    private volatile boolean _signedIn;

    public SignIn(String userName, String password) {
        super(true);
        _userName = userName;
        _password = password;
    }

    @Override
    public void doWork() throws Throwable {
        _signedIn = _entitlementService.signIn(_userName, _password);
    }

    /**
     * True once the server has accepted the credentials.
     */
    public boolean isSignedIn() {
        return _signedIn;
    }
}
