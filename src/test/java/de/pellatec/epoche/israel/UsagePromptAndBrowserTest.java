/*
 * Robolectric tests of two screens: the usage-tracking prompt that HtmlLibraryFragment raises when
 * it is attached, and InAppBrowserActivity, which hosts a WebView fragment tagged
 * "browser_fragment". The first test swaps fragments into one host activity and reads dialogs
 * through ShadowDialog, so each check relies on the latest dialog being the one just raised. The
 * second test builds the browser from an Intent whose data is the URL and then recreates it.
 */
package de.pellatec.epoche.israel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;

import de.pellatec.epoche.israel.configuration.SettingsService;
import de.pellatec.epoche.israel.library.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UsagePromptAndBrowserTest {
    @Test
    public void usagePromptShowsOnlyWhenConfiguredAndUnansweredAndStoresTheAnswer() {
        // One host activity serves every fragment swap, so a prompt left over from an earlier
        // replace would still be the latest dialog.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        // A false setting and a missing (null) one must both suppress the prompt; the overridden
        // getBoolean returns the same value for every key.
        for (final Boolean setting : new Boolean[] { false, null }) {
            HtmlLibraryFragment fragment = new HtmlLibraryFragment();
            fragment._settingsService = new SettingsService() {
                @Override
                public Boolean getBoolean(String key) {
                    return setting;
                }
            };
            host.get().getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
            assertNull(ShadowDialog.getLatestDialog());
        }

        // The shipped settings file turns the prompt on.
        HtmlLibraryFragment fragment = new HtmlLibraryFragment();
        // This fragment keeps its injected settings service, so whether the prompt appears here
        // depends on the real settings.
        host.get().getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the click's handling finish before the stored answer is read back.
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.TRUE, fragment._preferencesService.getBoolean(R.string.usage_tracking_enabled_key));
        // The settings screen's first content child is its switch, and its checked state shows
        // that it reads the same stored answer.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((Switch) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0)).isChecked());

        // Pausing and resuming must not raise a second prompt once the first is answered: the
        // latest dialog is still the same object, and only one was ever shown.
        host.pause().resume();
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void browserLoadsTheGivenUrlAndKeepsOneFragmentWhenRecreated() {
        String url = "https://example.com/page.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InAppBrowserActivity.class).setData(Uri.parse(url));
        ActivityController<InAppBrowserActivity> controller = Robolectric.buildActivity(InAppBrowserActivity.class, intent).setup();
        WebView webView = (WebView) controller.get().getSupportFragmentManager().findFragmentByTag("browser_fragment").getView();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The page loads and the user follows a link; the new view shows where the user was.
        shadowOf(webView).pushEntryToHistory(url);
        shadowOf(webView).pushEntryToHistory("https://example.com/next.html");

        // Recreation restores fragments from saved state, so the activity must not add a second
        // browser fragment, and the restored WebView must report the last history entry rather
        // than the intent's URL.
        controller.recreate();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        assertEquals(1, fragments.getFragments().size());
        assertEquals("https://example.com/next.html", ((WebView) fragments.findFragmentByTag("browser_fragment").getView()).getUrl());
    }
}
