/*
 * Registers each activity of this type as the application's current one whenever it resumes; the
 * most recent resume wins.
 */
package de.pellatec.epoche.israel.utils;

import android.app.Activity;

import de.pellatec.epoche.israel.MainApplication;

/**
 * Base activity: it becomes the application's current activity whenever it comes to the front.
 */
public class DpsActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.setCurrentActivity(this);
    }
}
