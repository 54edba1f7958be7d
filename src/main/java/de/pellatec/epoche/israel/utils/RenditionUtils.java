/*
 * Holds no state and no methods; injection supplies one shared instance.
 */
package de.pellatec.epoche.israel.utils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RenditionUtils {
    @Inject
    public RenditionUtils() {
    }
}
