/*
 * Bridges JavaScript in one WebView to a set of JsApiService objects that subclasses register by
 * name. Calls from the page arrive on the bridge thread and are moved to the UI thread. ready
 * activates every service and answers with one event, action routes to a service's call, and
 * services later push updates through sendActions. Subclasses choose the two event types and must
 * fill _services in their constructors, before the page calls ready.
 */
package de.pellatec.epoche.israel.jsapi;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.debug.log.DpsLog;
import de.pellatec.epoche.israel.debug.log.DpsLogCategory;
import de.pellatec.epoche.israel.utils.concurrent.ThreadUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connects a page in a WebView with the services registered under their names. The page reaches
 * this object as window.jsApiBridge: ready() once its listeners are set, action(serviceName,
 * dataJson) for each action. It receives the ready event, whose detail holds each service's
 * onActivate JSON under the service's name, and the actions event, whose detail is one update.
 */
public abstract class JsApiMediator {
    public static final String JAVASCRIPT_INTERFACE = "jsApiBridge";

    /**
     * Insertion order is kept, so the ready detail lists services in registration order.
     */
    protected final Map<String, JsApiService> _services = new LinkedHashMap<String, JsApiService>();
    protected final WebView _webView;

    @Inject
    ThreadUtils _threadUtils;

    public JsApiMediator(WebView webView) {
        _webView = webView;
        // Injection comes first, as ready and action use _threadUtils.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The WebView keeps a reference to this object, which also keeps it in the weak sets of
        // the services it activates.
        webView.addJavascriptInterface(this, JAVASCRIPT_INTERFACE);
    }

    protected abstract String getJsApiReadyEventType();

    protected abstract String getJsApiActionsEventType();

    /**
     * Called by the page, on the WebView's bridge thread.
     */
    @JavascriptInterface
    public void ready() {
        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject detail = new JSONObject();
                try {
                    for (JsApiService service : _services.values()) {
                        // activate also records this mediator with the service, so the service's
                        // later sendUpdate calls reach this page. A JSONException ends the loop,
                        // and the event still goes out with the services added so far.
                        detail.put(service.getName(), service.activate(JsApiMediator.this));
                    }
                } catch (JSONException e) {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
                dispatchEvent(getJsApiReadyEventType(), detail);
            }
        });
    }

    /**
     * Called by the page, on the WebView's bridge thread.
     */
    @JavascriptInterface
    public void action(final String serviceName, final String data) {
        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JsApiService service = _services.get(serviceName);
                if (service == null) {
                    DpsLog.w(DpsLogCategory.JS_BRIDGE, "No service named " + serviceName);
                    return;
                }
                try {
                    // Data that is not a JSON object, such as "[1]", throws and is only logged.
                    service.call(new JsApiAction(new JSONObject(data)));
                } catch (JSONException e) {
                    DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Action data is not a JSON object");
                }
            }
        });
    }

    void sendActions(JSONObject update) {
        dispatchEvent(getJsApiActionsEventType(), update);
    }

    private void dispatchEvent(String type, JSONObject detail) {
        // quote turns the type into a JavaScript string literal and the detail's JSON text is a
        // valid object literal, so the script reads window.dispatchEvent(new
        // CustomEvent("LibraryAPIReady",{detail:{...}})).
        final String script = "window.dispatchEvent(new CustomEvent(" + JSONObject.quote(type) + ",{detail:" + detail + "}))";
        // Posted to the UI thread because sendActions can be called from any thread through
        // JsApiService.sendUpdate, and the WebView is used here.
        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _webView.evaluateJavascript(script, null);
            }
        });
    }
}
