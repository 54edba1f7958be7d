/*
 * Checks whether some installed app can view a URI, without starting anything.
 */
package de.pellatec.epoche.israel.utils;

import android.content.Intent;
import android.net.Uri;

import de.pellatec.epoche.israel.MainApplication;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ExternalIntentHandler {
    @Inject
    public ExternalIntentHandler() {
    }

    /**
     * True when an installed activity can view the URI.
     */
    public boolean canHandleUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no activity matches the view intent.
        return intent.resolveActivity(MainApplication.getAppContext().getPackageManager()) != null;
    }
}
