/*
 * Robolectric tests of the JavaScript bridge between pages and native services. setUp builds a
 * WebView with a ReadingApiMediator, takes the JsApiMediator registered under "jsApiBridge" and
 * calls ready() as a page would. The native side answers by evaluating a script that dispatches a
 * CustomEvent whose detail is JSON, which lastEvent cuts out and parses. Page calls go through
 * action(service, json), and other tests drive the library's banner WebView and its
 * LibraryApiMediator the same way.
 */
package de.pellatec.epoche.israel.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.pellatec.epoche.israel.LibraryActivity;
import de.pellatec.epoche.israel.R;
import de.pellatec.epoche.israel.library.settings.SettingsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class JsApiBridgeTest {
    private WebView _webView;
    private ReadingApiMediator _mediator;
    private JsApiMediator _page;

    @Before
    public void setUp() {
        _webView = new WebView(RuntimeEnvironment.getApplication());
        _mediator = new ReadingApiMediator(_webView);
        // Constructing the mediator registers this interface on the WebView; page scripts would
        // see this object.
        _page = (JsApiMediator) shadowOf(_webView).getJavascriptInterface("jsApiBridge");
        // ready() triggers the ReadingAPIReady event that the first test reads.
        _page.ready();
    }

    private static JSONObject lastEvent(WebView webView, String type) throws Exception {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // Only the most recent script is checked, so each test must read its event before anything
        // else is evaluated.
        assertTrue(script, script.startsWith("window.dispatchEvent(new CustomEvent(\"" + type + "\",{detail:"));
        // Skips the 8 characters of "{detail:" and drops the last three, the brace and two
        // parentheses that close the call; for example, ...{detail:{"a":1}})) yields {"a":1}.
        return new JSONObject(script.substring(script.indexOf("{detail:") + 8, script.length() - 3));
    }

    @Test
    public void readyEventCarriesEveryServicesInitJson() throws Exception {
        JSONObject ready = lastEvent(_webView, "ReadingAPIReady");
        // Seven services each contribute one entry, keyed by service name.
        assertEquals(7, ready.length());
        JSONObject device = ready.getJSONObject("deviceService").getJSONObject("update");
        // The two identifiers in the device update are expected to be equal.
        assertEquals(device.getString("deviceId"), device.getString("omnitureVisitorId"));
        assertTrue(device.getBoolean("isPurchasingEnabled"));
        JSONObject configuration = ready.getJSONObject("configurationService").getJSONObject("update");
        assertEquals("32.5.6", configuration.getString("adobeApplicationVersion"));
        assertEquals("de.pellatec.epoche.israel", configuration.getString("applicationID"));
        assertEquals("analyticsService", ready.getJSONObject("analyticsService").getString("path"));

        // An unknown service is only logged under Dps.JS_BRIDGE; the call does not throw.
        _page.action("noSuchService", "{}");
        assertTrue(ShadowLog.getLogsForTag("Dps.JS_BRIDGE").stream().anyMatch(log -> log.msg.contains("noSuchService")));
    }

    @Test
    public void customEventReachesTheTrackerOnlyWhileTrackingIsOn() {
        // Single quotes are accepted by org.json's lenient parser; %s fills in the event name.
        String event = "{'method':'trackCustomEvent','event':{'analyticsEvent':'%s','variables':{'productId':'p1','customVariable3':'v3'}}}";
        _page.action("analyticsService", String.format(event, "customEvent3"));
        // The first call came before tracking was enabled and must not log.
        _mediator._analyticsApi._trackerService.setTrackerEnabled(true);
        // Of the two calls made while tracking is on, only customEvent3 produces a log line.
        _page.action("analyticsService", String.format(event, "customEvent11"));
        _page.action("analyticsService", String.format(event, "customEvent3"));
        assertEquals(1, ShadowLog.getLogsForTag("Dps.ANALYTICS").size());
        String tracked = ShadowLog.getLogsForTag("Dps.ANALYTICS").get(0).msg;
        // The log shows the event upper-cased, and a custom variable that was not sent, such as
        // customVariable4, appears empty.
        assertTrue(tracked, tracked.contains("event=CUSTOM_EVENT3, productId=p1,")
                && tracked.contains("customVariable3=v3, customVariable4=,"));
    }

    @Test
    public void canOpenUrlAnswersWithItsCallbackId() throws Exception {
        // Registers a resolvable activity for the URL so the package manager reports that it can
        // be opened.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/a")), browser);

        _page.action("configurationService", "{'method':'canOpenURL','url':'https://example.com/a','callbackId':'c7'}");
        // The answer echoes the page's callbackId so the page can match it to its request.
        JSONObject answer = lastEvent(_webView, "ReadingAPIActions").getJSONObject("update");
        assertEquals("c7", answer.getString("callbackId"));
        assertTrue(answer.getBoolean("urlCanBeOpened"));
    }

    @Test
    public void theBannerPageOpensSettingsAndTheSwitchUpdatesThePage() throws Exception {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        WebView banner = (WebView) ((ViewGroup) library.findViewById(R.id.entitlement_banner)).getChildAt(0);
        JsApiMediator page = bannerPage(library);
        JSONObject ready = lastEvent(banner, "LibraryAPIReady");
        // The library page gets only the settings and authentication services.
        assertEquals(2, ready.length());
        JSONObject analytics = ready.getJSONObject("settingsService").getJSONObject("update")
                .getJSONObject("analytics").getJSONObject("update");
        // Tracking starts as supported but switched off.
        assertFalse(analytics.getBoolean("isEnabled"));
        assertTrue(analytics.getBoolean("isSupported"));
        assertFalse(ready.getJSONObject("authenticationService").getJSONObject("update").getBoolean("isUserAuthenticated"));

        // displaySettingsDialog starts SettingsActivity for a result from the library activity.
        page.action("settingsService", "{'method':'displaySettingsDialog'}");
        Intent started = shadowOf(library).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0).performClick();
        JSONObject update = lastEvent(banner, "LibraryAPIActions");
        assertEquals("settingsService", update.getString("path"));
        assertTrue(update.getJSONObject("update").getJSONObject("analytics").getJSONObject("update").getBoolean("isEnabled"));
    }

    @Test
    public void theBannerPageOpensTheSignInDialogWhileSignedOut() {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // While the user is signed out, displaySignIn shows the authentication dialog under its
        // "authDialog" tag.
        bannerPage(library).action("authenticationService", "{'method':'displaySignIn'}");
        assertNotNull(library.getFragmentManager().findFragmentByTag("authDialog"));
    }

    /**
     * The bridge of the library's banner page, after the page has set its listeners and called
     * ready().
     */
    private static JsApiMediator bannerPage(LibraryActivity library) {
        WebView banner = (WebView) ((ViewGroup) library.findViewById(R.id.entitlement_banner)).getChildAt(0);
        JsApiMediator page = (JsApiMediator) shadowOf(banner).getJavascriptInterface(JsApiMediator.JAVASCRIPT_INTERFACE);
        // The banner registers the library variant, not the reading one.
        assertTrue(page instanceof LibraryApiMediator);
        page.ready();
        return page;
    }

    @Test
    public void connectivityChangePushesOnlineStateAndNetworkType() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Reports a connected Wi-Fi network as active before the broadcast, so the receiver reads
        // that state.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast before the event is read.
        ShadowLooper.idleMainLooper();
        JSONObject update = lastEvent(_webView, "ReadingAPIActions").getJSONObject("update");
        assertTrue(update.getBoolean("isOnline"));
        assertEquals("WIFI", update.getString("networkType"));
    }
}
