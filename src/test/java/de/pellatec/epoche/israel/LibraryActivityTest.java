/*
 * Starts LibraryActivity under Robolectric in two ways. A plain launch must add a
 * NativeLibraryFragment under "libraryFragmentTag" and keep running. A new-task main intent
 * arriving when the activity is not its task's root must finish during create and add no fragment
 * at all.
 */
package de.pellatec.epoche.israel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {
    @Test
    public void launcherShowsTheNativeLibraryWithoutAnHtmlLibrary() {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        assertTrue(activity.getFragmentManager().findFragmentByTag("libraryFragmentTag") instanceof NativeLibraryFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newTaskStartWhileNotTaskRootFinishesWithoutAFragment() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<LibraryActivity> controller = Robolectric.buildActivity(LibraryActivity.class, intent);
        // Set on the shadow before create, because the decision is made while the activity is
        // being created.
        shadowOf(controller.get()).setIsTaskRoot(false);
        // Only create runs, so any fragment found afterwards could only have come from create
        // itself.
        LibraryActivity activity = controller.create().get();
        assertTrue(activity.isFinishing());
        assertNull(activity.getFragmentManager().findFragmentByTag("libraryFragmentTag"));
    }
}
