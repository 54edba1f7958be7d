package de.pellatec.epoche.israel.jsapi;

import de.pellatec.epoche.israel.debug.log.DpsLog;
import de.pellatec.epoche.israel.debug.log.DpsLogCategory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A service the page reaches through a JsApiMediator under the service's name.
 */
public abstract class JsApiService {
    public abstract String getName();

    protected abstract JSONObject getInitJson();

    protected void call(JsApiAction action) {
        DpsLog.w(DpsLogCategory.JS_BRIDGE, "Method not supported by " + getName());
    }

    public JSONObject onActivate() {
        return getInitJson();
    }

    protected void sendUpdate(JSONObject json) {
    }

    protected void sendUpdate(JSONObject json, String key) throws JSONException {
    }
}
