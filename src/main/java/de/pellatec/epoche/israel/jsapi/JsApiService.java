/*
 * Base for a named service behind the page bridge. A mediator's ready calls activate, which
 * records the mediator and returns onActivate's JSON. action reaches call, which by default only
 * logs, and sendUpdate pushes JSON to the page of every recorded mediator.
 */
package de.pellatec.epoche.israel.jsapi;

import de.pellatec.epoche.israel.debug.log.DpsLog;
import de.pellatec.epoche.israel.debug.log.DpsLogCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A service the page reaches through a JsApiMediator under the service's name. Updates go to the
 * page of every mediator that activated the service; a mediator is held only as long as its
 * WebView keeps it.
 */
public abstract class JsApiService {
    /**
     * Weak keys let a mediator drop out once nothing else holds it; the synchronized wrapper
     * guards adds that come from several mediators.
     */
    private final Set<JsApiMediator> _mediators =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<JsApiMediator, Boolean>()));

    public abstract String getName();

    /**
     * The service's path with an empty update.
     */
    protected JSONObject getInitJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("path", getName());
            json.put("update", new JSONObject());
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
        return json;
    }

    protected void call(JsApiAction action) {
        DpsLog.w(DpsLogCategory.JS_BRIDGE, "Method not supported by " + getName());
    }

    public JSONObject onActivate() {
        return getInitJson();
    }

    JSONObject activate(JsApiMediator mediator) {
        _mediators.add(mediator);
        return onActivate();
    }

    protected void sendUpdate(JSONObject json) {
        List<JsApiMediator> mediators;
        synchronized (_mediators) {
            // Copied under the set's own lock, which iterating a synchronized set needs, so the
            // pages are then reached outside it.
            mediators = new ArrayList<JsApiMediator>(_mediators);
        }
        for (JsApiMediator mediator : mediators) {
            mediator.sendActions(json);
        }
    }

    /**
     * Nests the update under key, as the init JSON nests it: {"update":{key:{"update":...}}}.
     */
    protected void sendUpdate(JSONObject json, String key) throws JSONException {
        JSONObject nested = new JSONObject();
        // Changes the caller's object: with key "x", {"path":"p","update":{"a":1}} becomes
        // {"path":"p","update":{"x":{"update":{"a":1}}}}.
        nested.put("update", json.remove("update"));
        json.put("update", new JSONObject().put(key, nested));
        sendUpdate(json);
    }
}
