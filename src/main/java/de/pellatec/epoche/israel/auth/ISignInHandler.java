/*
 * Implemented by the activity that hosts the sign-in dialog, which casts its activity to this
 * type.
 */
package de.pellatec.epoche.israel.auth;

import de.pellatec.epoche.israel.library.operation.SignIn;

/**
 * Something that can sign a user in; null means the sign-in could not start yet.
 */
public interface ISignInHandler {
    SignIn signIn(String username, String password);
}
