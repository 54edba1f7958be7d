/*
 * Compares the viewer version recorded in private preferences with the running one, runs the table
 * creation pass again if the stored version is older, and then records the running version.
 */
package de.pellatec.epoche.israel.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.debug.log.DpsLog;
import de.pellatec.epoche.israel.debug.log.DpsLogCategory;
import de.pellatec.epoche.israel.utils.Version;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Brings stored data up to the running viewer version and records that version.
 */
@Singleton
public class UpgradeHelper {
    public static final String PREFERENCES = "upgrade";
    public static final String VERSION_KEY = "viewerVersion";

    private final ApplicationOpenHelper _helper;

    @Inject
    public UpgradeHelper(ApplicationOpenHelper helper) {
        _helper = helper;
    }

    /**
     * On a first start there is nothing to upgrade and the version is only recorded. After an
     * update, every table the stored data lacks is created.
     */
    public void upgradeViewer() {
        SharedPreferences preferences = MainApplication.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String stored = preferences.getString(VERSION_KEY, null);
        Version current = MainApplication.VIEWER_VERSION;
        // Example: stored 1.0 with running 1.1 creates missing tables; an equal or newer stored
        // version skips this, and so does a missing one.
        if (stored != null && Version.parse(stored).compareTo(current) < 0) {
            DpsLog.i(DpsLogCategory.DATABASE, "Upgrading stored data from %s to %s", stored, current);
            _helper.onCreate(_helper.getWritableDatabase(), _helper.getConnectionSource());
        }
        // Written on every call, so the next start compares against this version; commit writes
        // synchronously.
        preferences.edit().putString(VERSION_KEY, current.toString()).commit();
    }
}
