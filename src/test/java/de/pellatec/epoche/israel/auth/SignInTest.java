/*
 * Robolectric tests of signing in from LibraryActivity against a local stub distribution server,
 * checking the "authDialog" fragment, the entitlement banner and the injected LibraryModel and
 * EntitlementService. Each test starts the server on port 8765 from stubs/folios before it builds
 * the activity, and stopServer shuts the server down afterwards. Work finishes off the main
 * thread, so results are polled with waitFor, which keeps draining the main looper. One test swaps
 * in an application class whose settings lack the banner auto-hide key.
 */
package de.pellatec.epoche.israel.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import dagger.Module;
import dagger.Provides;

import de.pellatec.epoche.israel.ApplicationModule;
import de.pellatec.epoche.israel.LibraryActivity;
import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.R;
import de.pellatec.epoche.israel.configuration.SettingsService;
import de.pellatec.epoche.israel.entitlement.EntitlementService;
import de.pellatec.epoche.israel.library.model.LibraryModel;
import de.pellatec.epoche.israel.library.operation.LibraryUpdate;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.DistributionServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Filled by inject() from the application's object graph, so these are the same singletons the
     * activity uses.
     */
    @Inject LibraryModel _libraryModel;
    @Inject EntitlementService _entitlementService;
    private DistributionServer _server;

    /**
     * Graph extension that exists only so this test class can be injected.
     */
    @Module(addsTo = ApplicationModule.class, injects = SignInTest.class)
    static class TestEntry {
    }

    @Before
    public void inject() {
        // Must run before each test, because the assertions read these fields and the graph
        // belongs to that test's application.
        MainApplication.getApplication().getApplicationGraph().plus(new TestEntry()).inject(this);
    }

    @After
    public void stopServer() {
        // Null when a test fails before it starts a server.
        if (_server != null) {
            _server.stop();
        }
    }

    @Test
    public void oneDialogSignsInAndHidesTheBanner() throws Exception {
        LibraryActivity activity = start();
        View banner = activity.findViewById(R.id.entitlement_banner);
        activity.showAuthentication();
        assertNotNull(dialog(activity));
        // A second request must not stack another dialog; exactly one AuthenticationFragment
        // remains.
        activity.showAuthentication();
        assertEquals(1, activity.getFragmentManager().getFragments().stream().filter(f -> f instanceof AuthenticationFragment).count());

        enter(activity, "reader", "reading123");
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("authDialog") == null);
        assertNotNull(_entitlementService.getToken());
        assertEquals("reader", _entitlementService.getUserName());
        assertTrue(_libraryModel.isSignedIn());
        waitFor(() -> banner.getVisibility() == View.GONE);
    }

    @Test
    public void anEmptyFieldOrWrongCredentialsKeepTheDialogAndSignNobodyIn() throws Exception {
        LibraryActivity activity = start();
        activity.showAuthentication();
        TextView message = (TextView) dialog(activity).findViewById(R.id.auth_message);
        // An empty password is rejected at once on the main thread, so the message is checked
        // without waiting.
        enter(activity, "reader", "");
        assertEquals(activity.getString(R.string.sign_in_empty), message.getText().toString());
        // Wrong credentials are checked by the server, so the refusal message has to be polled
        // for.
        enter(activity, "reader", "proofs456");
        waitFor(() -> message.getText().toString().equals(activity.getString(R.string.sign_in_refused)));
        assertNotNull(dialog(activity));
        assertFalse(_libraryModel.isSignedIn());
        assertNull(_entitlementService.getToken());
    }

    @Test
    public void aSignInAskedForDuringALibraryUpdateRunsWhenTheUpdateEndsAndClosesTheDialog() throws Exception {
        // The library update's catalogue request waits on this socket until the test lets it end.
        ServerSocket blocker = new ServerSocket(8765, 1, InetAddress.getLoopbackAddress());
        // accept() below fails with SocketTimeoutException after ten seconds if the update never
        // connects.
        blocker.setSoTimeout(10000);
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // Holding the accepted connection keeps the library update running, so the sign-in click
        // arrives while the update is the current state-changing operation.
        Socket update = blocker.accept();
        activity.showAuthentication();
        enter(activity, "reader", "reading123");
        // The sign-in waits instead of running, because the update still occupies the library
        // model.
        assertTrue(_libraryModel.getCurrentStateChangingOperation() instanceof LibraryUpdate);
        // Closing the blocker frees the port for the real stub server, and closing the held
        // connection then ends the update; the waiting sign-in must then run and dismiss the
        // dialog.
        blocker.close();
        _server = DistributionServer.start(new File("stubs/folios"), 8765);
        update.close();
        waitFor(() -> _libraryModel.isSignedIn() && activity.getFragmentManager().findFragmentByTag("authDialog") == null);
    }

    @Test
    @Config(application = WithoutAutoHide.class)
    public void withoutAutoHideTheBannerStaysAfterSigningIn() throws Exception {
        LibraryActivity activity = start();
        // Waits for the startup library update to end, so that signIn runs straight away.
        waitFor(() -> _libraryModel.getCurrentStateChangingOperation() == null);
        activity.signIn("editor", "proofs456");
        waitFor(() -> _libraryModel.isSignedIn() && _libraryModel.getCurrentStateChangingOperation() == null);
        // Drains any banner change posted after sign-in before visibility is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.entitlement_banner).getVisibility());
    }

    /**
     * The app with a settings file that lacks AutoHideEntitlementBanner.
     */
    public static class WithoutAutoHide extends MainApplication {
        @Override
        protected List<Object> getModules() {
            // Uses the base module plus an override that replaces only the settings service.
            return Arrays.<Object> asList(new ApplicationModule(this), new SettingsOverride());
        }
    }

    /**
     * overrides = true lets this binding replace ApplicationModule's SettingsService, and library
     * = true stops Dagger rejecting a module whose binding no injection target here uses directly.
     */
    @Module(overrides = true, library = true)
    static class SettingsOverride {
        @Provides @Singleton SettingsService provideSettingsService() {
            return new SettingsService() {
                @Override
                public Boolean getBoolean(String key) {
                    // Null models a missing key; every other key falls through to the normal
                    // lookup.
                    return key.equals("AutoHideEntitlementBanner") ? null : super.getBoolean(key);
                }
            };
        }
    }

    private LibraryActivity start() throws Exception {
        _server = DistributionServer.start(new File("stubs/folios"), 8765);
        return Robolectric.buildActivity(LibraryActivity.class).setup().get();
    }

    private static View dialog(LibraryActivity activity) {
        // Throws NullPointerException when no dialog is shown, so callers use it only after
        // showAuthentication.
        return ((AuthenticationFragment) activity.getFragmentManager().findFragmentByTag("authDialog")).getView();
    }

    private static void enter(LibraryActivity activity, String user, String password) {
        View dialog = dialog(activity);
        ((EditText) dialog.findViewById(R.id.auth_user)).setText(user);
        ((EditText) dialog.findViewById(R.id.auth_password)).setText(password);
        // The click starts the check; a server-side result has to be awaited by the caller.
        dialog.findViewById(R.id.auth_sign_in).performClick();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to ten seconds and idles the main looper each round so posted
        // callbacks run; the final assertion turns a timeout into a plain failure.
        for (long end = System.currentTimeMillis() + 10000; !condition.call() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }
}
