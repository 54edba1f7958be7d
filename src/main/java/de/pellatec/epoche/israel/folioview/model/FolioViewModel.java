/*
 * Holds the folio and orientation the reader currently shows, shared as a singleton, and relays
 * article parses from articleParsed to the article-parsed signal. The fields are volatile because
 * the parse reaches this model off the UI thread while the UI reads it.
 */
package de.pellatec.epoche.israel.folioview.model;

import de.pellatec.epoche.israel.foliomodel.SupportedOrientations;
import de.pellatec.epoche.israel.model.Article;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.model.Orientation;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The folio the reader shows and the orientation it was laid out for.
 */
@Singleton
public class FolioViewModel {
    private final SignalFactory.SignalImpl<Article> _articleParsedSignal;
    private volatile Folio _currentFolio;
    private volatile Orientation _currentOrientation;

    @Inject
    public FolioViewModel(SignalFactory signalFactory) {
        _articleParsedSignal = signalFactory.createSignal();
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
        // Read once into a local, so the null test and the call see the same folio even if another
        // thread sets a new one.
        Folio folio = _currentFolio;
        return folio == null ? SupportedOrientations.NONE : folio.getSupportedOrientations();
    }

    /**
     * Dispatched, off the UI thread, when the lazy parse has read an article's Folio.xml.
     */
    public Signal<Article> getArticleParsedSignal() {
        return _articleParsedSignal;
    }

    public void articleParsed(Article article) {
        // Dispatches on the caller's thread; listeners such as FolioViewController move to the UI
        // thread themselves.
        _articleParsedSignal.dispatch(article);
    }
}
