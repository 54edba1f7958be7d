package de.pellatec.epoche.israel.analytics;

import android.app.Activity;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TrackerServiceUtils {
    @Inject
    public TrackerServiceUtils() {
    }

    public void showEnableUsageTrackerPrompt(Activity activity) {
    }
}
