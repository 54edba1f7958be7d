package de.pellatec.epoche.israel.folioview.controller;

import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Moves the reader between articles and keeps the positions it can go back to.
 */
@Singleton
public class NavigationController {
    private final SignalFactory.SignalImpl<Void> _newPositionSavedSignal;
    private final SignalFactory.SignalImpl<Void> _navigatedBackSignal;
    private volatile Folio _currentFolio;

    @Inject
    public NavigationController(SignalFactory signalFactory) {
        _newPositionSavedSignal = signalFactory.createSignal();
        _navigatedBackSignal = signalFactory.createSignal();
    }

    public void setCurrentFolio(Folio folio) {
        _currentFolio = folio;
    }

    public Signal<Void> getNewPositionSavedSignal() {
        return _newPositionSavedSignal;
    }

    public Signal<Void> getNavigatedBackSignal() {
        return _navigatedBackSignal;
    }

    public boolean canGoToPreviousReadingPosition() {
        return false;
    }

    public void goToLastSavedPosition() {
    }

    public void gotoLibrary() {
    }
}
