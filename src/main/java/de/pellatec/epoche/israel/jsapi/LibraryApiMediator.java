/*
 * Gives library pages the authentication and settings services, announced by the LibraryAPIReady
 * and LibraryAPIActions events.
 */
package de.pellatec.epoche.israel.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

/**
 * Connects a library page in a WebView to the sign-in and settings services, each registered under
 * the name from its own getName().
 */
public class LibraryApiMediator extends JsApiMediator
{
    @Inject
    AuthenticationApi _authenticationApi;

    @Inject
    SettingsApi _settingsApi;

    public LibraryApiMediator(WebView webView)
    {
        super(webView);

        // Read after super(), where the graph injection runs; both services must be registered
        // before the page calls ready.
        _services.put(_authenticationApi.getName(), _authenticationApi);
        _services.put(_settingsApi.getName(), _settingsApi);
    }

    @Override
    protected String getJsApiReadyEventType()
    {
        return "LibraryAPIReady";
    }

    @Override
    protected String getJsApiActionsEventType()
    {
        return "LibraryAPIActions";
    }
}
