/*
 * Checks what a Robolectric start of MainApplication leaves behind: the instance is registered as
 * the static application, its object graph is built, and "32.5.6" is already stored under
 * UpgradeHelper's version key in its preferences file.
 */
package de.pellatec.epoche.israel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import de.pellatec.epoche.israel.persistence.UpgradeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startBuildsTheGraphAndRecordsTheViewerVersion() {
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        assertSame(application, MainApplication.getApplication());
        assertNotNull(application.getApplicationGraph());
        String recorded = application.getSharedPreferences(UpgradeHelper.PREFERENCES, Context.MODE_PRIVATE)
                .getString(UpgradeHelper.VERSION_KEY, null);
        assertEquals("32.5.6", recorded);
    }
}
