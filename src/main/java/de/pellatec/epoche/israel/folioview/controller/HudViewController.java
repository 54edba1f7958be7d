package de.pellatec.epoche.israel.folioview.controller;

import android.app.Activity;

/**
 * The reader's heads-up display: the action bar with its menu.
 */
public class HudViewController {
    private final Activity _activity;

    public HudViewController(Activity activity) {
        _activity = activity;
    }

    public boolean hudIsVisible() {
        return _activity.getActionBar() != null && _activity.getActionBar().isShowing();
    }

    public void showHud() {
        if (_activity.getActionBar() != null) {
            _activity.getActionBar().show();
        }
    }

    public void hideHud() {
        if (_activity.getActionBar() != null) {
            _activity.getActionBar().hide();
        }
    }

    public void startHudTimer() {
    }
}
