/*
 * An injectable singleton with no state or behavior.
 */
package de.pellatec.epoche.israel.pdf;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PdfManager {
    @Inject
    public PdfManager() {
    }
}
