package de.pellatec.epoche.israel.folioview.controller;

import android.app.Activity;

import de.pellatec.epoche.israel.folioview.view.FolioDrawerLayout;
import de.pellatec.epoche.israel.model.Folio;

/**
 * Shows a folio's articles.
 */
public class FolioViewController {
    private final FolioDrawerLayout _view;

    public FolioViewController(Folio folio, Activity activity) {
        _view = new FolioDrawerLayout(activity);
    }

    public FolioDrawerLayout getView() {
        return _view;
    }

    public void onDestroy() {
    }
}
