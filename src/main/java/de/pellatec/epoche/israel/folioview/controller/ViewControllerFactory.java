/*
 * Builds the reader's per-activity controllers while holding the singletons they share, so each
 * new activity gets a new FolioViewController wired to the same NavigationController,
 * FolioViewModel and gesture detector.
 */
package de.pellatec.epoche.israel.folioview.controller;

import android.app.Activity;

import de.pellatec.epoche.israel.folioview.gesture.FolioViewGestureDetector;
import de.pellatec.epoche.israel.folioview.model.FolioViewModel;
import de.pellatec.epoche.israel.model.Folio;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ViewControllerFactory {
    private final NavigationController _navigationController;
    private final FolioViewModel _viewModel;
    private final FolioViewGestureDetector _gestureDetector;

    @Inject
    public ViewControllerFactory(NavigationController navigationController, FolioViewModel viewModel, FolioViewGestureDetector gestureDetector) {
        _navigationController = navigationController;
        _viewModel = viewModel;
        _gestureDetector = gestureDetector;
    }

    /**
     * Uses none of the shared singletons; each call makes a new controller bound to the given
     * activity's action bar.
     */
    public HudViewController createHudViewController(Activity activity, Folio folio) {
        return new HudViewController(activity, folio);
    }

    public FolioViewController createFolioController(Folio folio, Activity activity) {
        return new FolioViewController(folio, activity, _navigationController, _viewModel, _gestureDetector);
    }
}
