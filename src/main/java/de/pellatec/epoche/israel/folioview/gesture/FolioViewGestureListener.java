package de.pellatec.epoche.israel.folioview.gesture;

import android.view.GestureDetector;
import android.view.View;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands the reader's gestures that its content does not take to the unhandled listener.
 */
@Singleton
public class FolioViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    private View _root;
    private GestureDetector.OnDoubleTapListener _unhandledOnDoubleTapListener;

    @Inject
    public FolioViewGestureListener() {
    }

    public void setRoot(View root) {
        _root = root;
    }

    public void setUnhandledOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        _unhandledOnDoubleTapListener = listener;
    }
}
