/*
 * Builds the gesture detector on the application context, so the singleton holds no activity;
 * touches fed from the article WebView reach FolioViewGestureListener.
 */
package de.pellatec.epoche.israel.folioview.gesture;

import android.view.GestureDetector;

import de.pellatec.epoche.israel.MainApplication;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Detects the reader's gestures for the {@link FolioViewGestureListener}. Created on the UI thread.
 */
@Singleton
public class FolioViewGestureDetector extends GestureDetector {
    @Inject
    public FolioViewGestureDetector(FolioViewGestureListener listener) {
        super(MainApplication.getAppContext(), listener);
    }
}
