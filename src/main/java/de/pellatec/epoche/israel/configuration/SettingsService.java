/*
 * Loads the properties asset once, in the constructor, and serves trimmed string or Boolean values
 * from it. Every getter reads the in-memory copy, so changes to the asset after construction are
 * not seen.
 */
package de.pellatec.epoche.israel.configuration;

import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.debug.log.DpsLog;
import de.pellatec.epoche.israel.debug.log.DpsLogCategory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's settings, read once from the properties file shipped in assets.
 */
@Singleton
public class SettingsService {
    public static final String SETTINGS_ASSET = "settings.properties";

    private final Properties _settings = new Properties();

    @Inject
    public SettingsService() {
        // A missing or unreadable asset is only logged. The settings stay empty, so the getters
        // return null and isAdobeContentViewer returns false.
        try {
            InputStream input = MainApplication.getAppContext().getAssets().open(SETTINGS_ASSET);
            try {
                _settings.load(input);
            } finally {
                // The stream is closed in finally, so the asset is released even if load throws.
                input.close();
            }
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.ACTIVITY, e, "Settings could not be read");
        }
    }

    /**
     * Null for an absent key.
     */
    public String getString(String key) {
        String value = _settings.getProperty(key);
        // Surrounding whitespace is removed, e.g. a stored value of " true " is returned as
        // "true".
        return value == null ? null : value.trim();
    }

    /**
     * Null for an absent key.
     */
    public Boolean getBoolean(String key) {
        String value = getString(key);
        // Boolean.valueOf gives true only for "true" in any letter case. Any other present value,
        // such as "yes", gives false.
        return value == null ? null : Boolean.valueOf(value);
    }

    /**
     * True when the app is a plain content viewer, which shows only free or downloaded issues.
     */
    public boolean isAdobeContentViewer() {
        // An absent or non-true setting counts as false.
        return Boolean.TRUE.equals(getBoolean("ContentViewer"));
    }
}
