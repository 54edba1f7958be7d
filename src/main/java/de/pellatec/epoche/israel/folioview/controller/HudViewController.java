/*
 * Shows and hides the action bar as the reader's HUD. showHud and startHudTimer schedule a hide on
 * the main looper after HUD_TIMEOUT_MS, and each new call pushes that hide back, so the bar stays
 * while the reader keeps interacting.
 */
package de.pellatec.epoche.israel.folioview.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import de.pellatec.epoche.israel.model.Folio;

/**
 * The reader's heads-up display: the action bar, with the folio's title, home and the menu.
 */
public class HudViewController {
    static final long HUD_TIMEOUT_MS = 5000;

    private final ActionBar _actionBar;
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private final Runnable _hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideHud();
        }
    };

    public HudViewController(Activity activity, Folio folio) {
        _actionBar = activity.getActionBar();
        _actionBar.setTitle(folio.getMagazineTitle());
        _actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public boolean hudIsVisible() {
        return _actionBar.isShowing();
    }

    /**
     * Shows the HUD until the timer hides it.
     */
    public void showHud() {
        _actionBar.show();
        startHudTimer();
    }

    public void hideHud() {
        // Drops a pending timer so it does not hide the bar again later.
        _handler.removeCallbacks(_hideRunnable);
        _actionBar.hide();
    }

    /**
     * Hides the HUD after a few seconds.
     */
    public void startHudTimer() {
        // Only one hide is ever pending: a call at 3 s restarts the full 5 s count.
        _handler.removeCallbacks(_hideRunnable);
        _handler.postDelayed(_hideRunnable, HUD_TIMEOUT_MS);
    }
}
