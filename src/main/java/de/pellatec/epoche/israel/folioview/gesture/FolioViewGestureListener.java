/*
 * Decides which taps belong to the article page and which go on to another listener.
 * FolioViewGestureDetector feeds it touches, setRoot names the layout to test, and
 * setUnhandledOnDoubleTapListener names the receiver of the taps the page leaves.
 */
package de.pellatec.epoche.israel.folioview.gesture;

import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.webkit.WebView;

import de.pellatec.epoche.israel.folioview.view.FolioDrawerLayout;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands the taps that the reader's content does not take to the unhandled listener. The content
 * takes a tap on a link and, while the table of contents is open, every tap.
 */
@Singleton
public class FolioViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    private FolioDrawerLayout _root;
    private GestureDetector.OnDoubleTapListener _unhandledOnDoubleTapListener;

    @Inject
    public FolioViewGestureListener() {
    }

    public void setRoot(FolioDrawerLayout root) {
        _root = root;
    }

    public void setUnhandledOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        _unhandledOnDoubleTapListener = listener;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Each override returns false, so the tap counts as unhandled, when the content takes it
        // or no listener is set; otherwise it returns the listener's answer.
        return !contentTakesTap() && _unhandledOnDoubleTapListener != null && _unhandledOnDoubleTapListener.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return !contentTakesTap() && _unhandledOnDoubleTapListener != null && _unhandledOnDoubleTapListener.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return !contentTakesTap() && _unhandledOnDoubleTapListener != null && _unhandledOnDoubleTapListener.onDoubleTapEvent(e);
    }

    private boolean contentTakesTap() {
        // Without a root the content takes no tap, so every tap goes to the listener.
        if (_root == null) {
            return false;
        }
        // A link or a linked image in the WebView's hit test result counts as the content's tap,
        // and so does any tap while the drawer is open.
        WebView.HitTestResult hit = _root.getArticleView().getHitTestResult();
        int type = hit == null ? WebView.HitTestResult.UNKNOWN_TYPE : hit.getType();
        return _root.isDrawerOpen(Gravity.LEFT) || type == WebView.HitTestResult.SRC_ANCHOR_TYPE
                || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
    }
}
