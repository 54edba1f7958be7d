package de.pellatec.epoche.israel.jsapi;

import android.webkit.WebView;

import de.pellatec.epoche.israel.MainApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Connects a page in a WebView with the services registered under their names.
 */
public abstract class JsApiMediator {
    protected final Map<String, JsApiService> _services = new LinkedHashMap<String, JsApiService>();
    protected final WebView _webView;

    public JsApiMediator(WebView webView) {
        _webView = webView;
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    protected abstract String getJsApiReadyEventType();

    protected abstract String getJsApiActionsEventType();
}
