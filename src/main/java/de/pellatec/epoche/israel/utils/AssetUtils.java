/*
 * Detects optional HTML pages by trying to open their asset paths.
 */
package de.pellatec.epoche.israel.utils;

import de.pellatec.epoche.israel.MainApplication;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells which optional pages the app's assets ship.
 */
@Singleton
public class AssetUtils {
    public static final String HTML_LIBRARY_ASSET = "library/index.html";
    public static final String ENTITLEMENT_BANNER_ASSET = "banner/index.html";

    @Inject
    public AssetUtils() {
    }

    public boolean isHtmlLibraryAvailable() {
        return assetExists(HTML_LIBRARY_ASSET);
    }

    /**
     * True when the entitlement banner page is shipped; it is looked up again on every call.
     */
    public boolean evaluateBannerAvailability() {
        return assetExists(ENTITLEMENT_BANNER_ASSET);
    }

    private boolean assetExists(String path) {
        try {
            // Opening is the test: a missing asset throws IOException, caught below as false.
            InputStream input = MainApplication.getAppContext().getAssets().open(path);
            // Closed at once; only whether opening worked matters.
            input.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
