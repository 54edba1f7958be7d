/*
 * Carries the page's action data, parsed as a JSON object, to JsApiService.call.
 */
package de.pellatec.epoche.israel.jsapi;

import org.json.JSONObject;

/**
 * An action the page sent to one service.
 */
public class JsApiAction {
    public final JSONObject data;

    public JsApiAction(JSONObject data) {
        this.data = data;
    }
}
