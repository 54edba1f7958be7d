/*
 * An empty singleton the object graph can inject. It has no state or behaviour.
 */
package de.pellatec.epoche.israel.auth;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AuthProgressDialogFactory {
    @Inject
    public AuthProgressDialogFactory() {
    }
}
