package de.pellatec.epoche.israel.folioview.model;

import de.pellatec.epoche.israel.foliomodel.SupportedOrientations;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.model.Orientation;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The folio the reader shows and the orientation it was laid out for.
 */
@Singleton
public class FolioViewModel {
    private volatile Folio _currentFolio;
    private volatile Orientation _currentOrientation;

    @Inject
    public FolioViewModel() {
    }

    public Folio getCurrentFolio() {
        return _currentFolio;
    }

    public void setCurrentFolio(Folio folio) {
        _currentFolio = folio;
    }

    public Orientation getCurrentOrientation() {
        return _currentOrientation;
    }

    public void setCurrentOrientation(Orientation orientation) {
        _currentOrientation = orientation;
    }

    /**
     * The orientations of the current folio; NONE without one.
     */
    public SupportedOrientations getOrientationToRequest() {
        Folio folio = _currentFolio;
        return folio == null ? SupportedOrientations.NONE : folio.getSupportedOrientations();
    }
}
