/*
 * Keeps the reader's place in the current folio as a stack of article indexes. goToArticle pushes
 * the index it leaves and goToLastSavedPosition pops back to it; both store the new index as the
 * folio's scroll position through show before telling listeners. The article-shown signal carries
 * that index, while the position-saved and navigated-back signals tell whether the stack grew or
 * shrank. setCurrentFolio must be called before any of these, as they read its folio.
 */
package de.pellatec.epoche.israel.folioview.controller;

import android.app.Activity;
import android.content.Intent;

import de.pellatec.epoche.israel.LibraryActivity;
import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.model.ScrollPosition;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.signal.SignalFactory;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Moves the reader between the current folio's articles and keeps the positions it can go back
 * to. The folio's scroll position is the article shown. Called on the UI thread.
 */
@Singleton
public class NavigationController {
    private final SignalFactory.SignalImpl<Void> _newPositionSavedSignal;
    private final SignalFactory.SignalImpl<Void> _navigatedBackSignal;
    private final SignalFactory.SignalImpl<Integer> _articleShownSignal;
    /**
     * Most recent on top: push and pop both work at the head of the deque.
     */
    private final Deque<Integer> _savedPositions = new ArrayDeque<Integer>();
    private Folio _currentFolio;

    @Inject
    public NavigationController(SignalFactory signalFactory) {
        _newPositionSavedSignal = signalFactory.createSignal();
        _navigatedBackSignal = signalFactory.createSignal();
        _articleShownSignal = signalFactory.createSignal();
    }

    /**
     * The saved positions are kept while the same folio is set again, as when the reader is
     * recreated.
     */
    public void setCurrentFolio(Folio folio) {
        if (folio != _currentFolio) {
            _savedPositions.clear();
        }
        _currentFolio = folio;
    }

    /**
     * At the beginning this is the first article, or the last one of a right-bound folio.
     */
    public int getCurrentArticleIndex() {
        ScrollPosition position = _currentFolio.getScrollPosition();
        if (position.equals(ScrollPosition.BEGINNING)) {
            // For a right-bound folio of 12 articles this is 11; with no articles it is -1.
            return _currentFolio.isRightBinding() ? _currentFolio.getArticles().size() - 1 : 0;
        }
        return position.getFocusIndex();
    }

    /**
     * Saves the current position and shows the article.
     */
    public void goToArticle(int index) {
        int current = getCurrentArticleIndex();
        // Moving to the article already shown changes nothing and sends no signal.
        if (index != current) {
            // Going from 3 to 7 pushes 3; going back pops 3 and shows it without pushing 7, so a
            // step back cannot be undone.
            _savedPositions.push(current);
            show(index);
            _newPositionSavedSignal.dispatch(null);
        }
    }

    public Signal<Void> getNewPositionSavedSignal() {
        return _newPositionSavedSignal;
    }

    public Signal<Void> getNavigatedBackSignal() {
        return _navigatedBackSignal;
    }

    /**
     * Dispatched with the index of the article to show.
     */
    public Signal<Integer> getArticleShownSignal() {
        return _articleShownSignal;
    }

    public boolean canGoToPreviousReadingPosition() {
        return !_savedPositions.isEmpty();
    }

    public void goToLastSavedPosition() {
        if (!_savedPositions.isEmpty()) {
            show(_savedPositions.pop());
            _navigatedBackSignal.dispatch(null);
        }
    }

    /**
     * Brings the library to the front and leaves the reader.
     */
    public void gotoLibrary() {
        Activity reader = MainApplication.getCurrentActivity();
        // REORDER_TO_FRONT brings an existing library activity forward rather than stacking a new
        // one.
        reader.startActivity(new Intent(reader, LibraryActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        reader.finish();
    }

    private void show(int index) {
        // The position is stored before the dispatch, so listeners calling getCurrentArticleIndex
        // already see the new index.
        _currentFolio.setScrollPosition(new ScrollPosition(index));
        _articleShownSignal.dispatch(index);
    }
}
