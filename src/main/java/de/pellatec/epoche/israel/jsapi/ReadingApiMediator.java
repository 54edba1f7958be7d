/*
 * Registers seven injected JavaScript service objects in the base mediator's service map for a
 * given WebView. It also supplies the ready and actions event names used by the reading bridge.
 */
package de.pellatec.epoche.israel.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

public class ReadingApiMediator extends JsApiMediator
{
    @Inject
    ReadingApi _readingApi;

    @Inject
    TransactionApi _transactionApi;

    @Inject
    DialogApi _dialogApi;

    @Inject
    DeviceApi _deviceApi;
    
    @Inject
    ConfigurationApi _configurationApi;

    @Inject
    AnalyticsApi _analyticsApi;

    @Inject
    FolioDataApi _folioDataApi;

    public ReadingApiMediator(WebView webView)
    {
        super(webView);

       // Each service is stored under the name it reports through getName(), which is the key the
       // map is looked up by.
       _services.put(_readingApi.getName(), _readingApi);
       _services.put(_transactionApi.getName(), _transactionApi);
       _services.put(_dialogApi.getName(), _dialogApi);
       _services.put(_deviceApi.getName(), _deviceApi);
       _services.put(_configurationApi.getName(), _configurationApi);
       _services.put(_analyticsApi.getName(),_analyticsApi);
       _services.put(_folioDataApi.getName(), _folioDataApi);
    }

    @Override
    protected String getJsApiReadyEventType()
    {
        return "ReadingAPIReady";
    }

    @Override
    protected String getJsApiActionsEventType()
    {
        return "ReadingAPIActions";
    }

}
