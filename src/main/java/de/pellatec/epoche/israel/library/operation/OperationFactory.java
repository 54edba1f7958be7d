/*
 * Builds FolioParse operations from a folio and a focus index; injection supplies one shared
 * instance.
 */
package de.pellatec.epoche.israel.library.operation;

import de.pellatec.epoche.israel.model.Folio;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OperationFactory {
    @Inject
    public OperationFactory() {
    }

    public FolioParse createFolioParse(Folio folio, int focusIndex) {
        return new FolioParse(folio, focusIndex);
    }
}
