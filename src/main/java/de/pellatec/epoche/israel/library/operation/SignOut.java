package de.pellatec.epoche.israel.library.operation;

/**
 * Signs the user out.
 */
public abstract class SignOut extends Operation<Void> {
}
