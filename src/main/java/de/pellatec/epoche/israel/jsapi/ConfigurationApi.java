/*
 * Answers JavaScript pages under the name configurationService. getInitJson reports the
 * application id, marketing version and viewer version. call supports one request, canOpenURL,
 * which replies through sendUpdate with whether ExternalIntentHandler can handle the given URL.
 */
package de.pellatec.epoche.israel.jsapi;

import android.net.Uri;

import com.google.common.base.Strings;

import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.debug.log.DpsLog;
import de.pellatec.epoche.israel.debug.log.DpsLogCategory;
import de.pellatec.epoche.israel.utils.DeviceUtils;
import de.pellatec.epoche.israel.utils.ExternalIntentHandler;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationApi extends JsApiService {
    private DeviceUtils _deviceUtils;
    private ExternalIntentHandler _externalIntentHandler;

    @Inject
    public ConfigurationApi(DeviceUtils deviceUtils, ExternalIntentHandler externalIntentHandler) {
        _deviceUtils = deviceUtils;
        _externalIntentHandler = externalIntentHandler;
    }

    @Override
    public String getName() {
        return "configurationService";
    }

    @Override
    protected JSONObject getInitJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            JSONObject update = new JSONObject();
            json.put("path", getName());

            update.put("applicationID", _deviceUtils.getApplicationId());
            update.put ("applicationVersion", _deviceUtils.getMarketingVersion());
            // The viewer version comes from a static constant on MainApplication, not from
            // DeviceUtils.
            update.put ("adobeApplicationVersion", MainApplication.VIEWER_VERSION.toString());
            json.put("update", update);
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            json = null;
        }
        return json;
    }

    @Override
    protected void call(JsApiAction action) {
        try {
            String methodName = action.data.getString("method");


            if (methodName.equals("canOpenURL")) {

                // getString throws when url or callbackId is missing, which sends the request to
                // the catch below with no reply to the page.
                String urlString = action.data.getString("url");
                String callbackId = action.data.getString("callbackId");
                // An empty url or callbackId also ends the request without a reply.
                if (!Strings.isNullOrEmpty(urlString) && !Strings.isNullOrEmpty(callbackId)) {
                    JSONObject json = new JSONObject();
                    JSONObject update = new JSONObject();

                    // The reply has no path key, only the echoed callbackId and the result, e.g.
                    // {"update":{"callbackId":"7","urlCanBeOpened":false}}.
                    update.put("callbackId", callbackId);
                    update.put("urlCanBeOpened", canUrlBeOpened(urlString));
                    json.put("update", update);
                    sendUpdate(json);
                }
            } else {
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
                return;
            }

        } catch (JSONException e) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    /**
     * Any exception from Uri.parse or canHandleUri is swallowed and reported as false, so a URL
     * that cannot be checked counts as not openable.
     */
    private boolean canUrlBeOpened(String urlString) {
        boolean canUriBeOpened = false;
        try {
            Uri uri = Uri.parse(urlString);
            canUriBeOpened = _externalIntentHandler.canHandleUri(uri);
        } catch (Exception e) {
        }

        return canUriBeOpened;
    }
}
