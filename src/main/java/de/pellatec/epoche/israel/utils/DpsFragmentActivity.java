/*
 * The same current-activity registration as DpsActivity, for activities built on the support
 * library's FragmentActivity.
 */
package de.pellatec.epoche.israel.utils;

import android.support.v4.app.FragmentActivity;

import de.pellatec.epoche.israel.MainApplication;

/**
 * Base support-library activity: it becomes the application's current activity whenever it comes
 * to the front.
 */
public class DpsFragmentActivity extends FragmentActivity {
    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.setCurrentActivity(this);
    }
}
