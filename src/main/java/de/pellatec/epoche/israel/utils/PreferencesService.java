/*
 * Stores booleans in the app-private "preferences" file, each under the text that a string
 * resource id resolves to, so the same id always reaches the same entry.
 */
package de.pellatec.epoche.israel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import de.pellatec.epoche.israel.MainApplication;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Shared preferences keyed by the value of a string resource.
 */
@Singleton
public class PreferencesService {
    private final SharedPreferences _preferences;

    @Inject
    public PreferencesService() {
        _preferences = MainApplication.getAppContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    /**
     * Null while the preference is unset.
     */
    public Boolean getBoolean(int keyResId) {
        String key = MainApplication.getResourceString(keyResId);
        // contains is checked first because getBoolean's default would make an unset key look like
        // false.
        return _preferences.contains(key) ? _preferences.getBoolean(key, false) : null;
    }

    public void setBoolean(int keyResId, boolean value) {
        // commit writes synchronously on the calling thread, and its result is ignored.
        _preferences.edit().putBoolean(MainApplication.getResourceString(keyResId), value).commit();
    }
}
