/*
 * Exposes analytics tracking to JavaScript pages under the name analyticsService. getInitJson
 * announces only that path. call reads a method name from each action, plus an event object
 * holding a variables object, and forwards the variables to TrackerService as a purchase-start,
 * purchase-complete or custom event. A custom event is tracked only when the event's
 * analyticsEvent string maps to one of ten event types through getCustomEventType. Malformed
 * actions are logged as warnings and nothing is tracked.
 */
package de.pellatec.epoche.israel.jsapi;

import de.pellatec.epoche.israel.analytics.PurchaseType;
import de.pellatec.epoche.israel.analytics.TrackEventType;
import de.pellatec.epoche.israel.analytics.TrackerService;
import de.pellatec.epoche.israel.debug.log.DpsLog;
import de.pellatec.epoche.israel.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class AnalyticsApi extends JsApiService {
    /**
     * Set once by the injected constructor and used by every tracked call.
     */
    TrackerService _trackerService;

    /**
     * Package-private constructor reached through the Dagger adapter, which injects the
     * JsApiService fields after construction.
     */
    @Inject
    AnalyticsApi(TrackerService trackerService) {
        _trackerService = trackerService;
    }

    @Override
    public String getName() {
        return "analyticsService";
    }

    /**
     * Returns {"path":"analyticsService"} with no update object, or null if building it throws.
     */
    @Override
    protected JSONObject getInitJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("path", getName());
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            json = null;
        }
        return json;
    }

    @Override
    protected void call(JsApiAction action) {

        try {
            // getString and getJSONObject throw JSONException when a key is absent, so method,
            // event and event.variables are all required before any branch runs. A missing one,
            // even for an unsupported method, goes to the catch below instead of reaching the
            // unsupported-method warning.
            String method = action.data.getString("method");
            JSONObject event = action.data.getJSONObject("event");
            JSONObject variables = event.getJSONObject("variables");

            if (method.equals("trackPurchaseStart")) {
                // optString yields "" for an absent variable, so every missing field reaches the
                // tracker as an empty string. The fourth and sixth arguments are fixed at "" here,
                // and the sixth is the slot the complete call fills with purchasePrice, so a start
                // event carries no price.
                _trackerService.trackFolioPurchaseExtra(
                        TrackEventType.FOLIO_PURCHASE_START,
                        PurchaseType.fromString(variables.optString("entitlementCategory")),
                        variables.optString("productId"),
                        "",
                        variables.optString("folioManifestId"),
                        "",
                        null,
                        null,
                        variables.optString("screenId"),
                        variables.optString("stackId"),
                        variables.optString("stackTitle"),
                        variables.optString("customVariable1"),
                        variables.optString("customVariable2"),
                        variables.optString("customVariable3"),
                        variables.optString("customVariable4"),
                        variables.optString("customVariable5"),
                        variables.optString("customVariable6"),
                        variables.optString("customVariable7"),
                        variables.optString("customVariable8"),
                        variables.optString("customVariable9"),
                        variables.optString("customVariable10")
                );

            } else if (method.equals("trackPurchaseComplete")) {
                // Same argument layout as the start call, except that the sixth argument carries
                // variables.purchasePrice.
                _trackerService.trackFolioPurchaseExtra(
                        TrackEventType.FOLIO_PURCHASE_COMPLETE,
                        PurchaseType.fromString(variables.optString("entitlementCategory")),
                        variables.optString("productId"),
                        "",
                        variables.optString("folioManifestId"),
                        variables.optString("purchasePrice"),
                        null,
                        null,
                        variables.optString("screenId"),
                        variables.optString("stackId"),
                        variables.optString("stackTitle"),
                        variables.optString("customVariable1"),
                        variables.optString("customVariable2"),
                        variables.optString("customVariable3"),
                        variables.optString("customVariable4"),
                        variables.optString("customVariable5"),
                        variables.optString("customVariable6"),
                        variables.optString("customVariable7"),
                        variables.optString("customVariable8"),
                        variables.optString("customVariable9"),
                        variables.optString("customVariable10")
                );

            } else if (method.equals("trackCustomEvent")) {
                // analyticsEvent is read from event itself, not from variables. optString turns an
                // absent key into "", which maps to no event type.
                String analyticsEvent = event.optString("analyticsEvent");
                TrackEventType eventType = getCustomEventType(analyticsEvent);

                // Example: analyticsEvent "customEvent3" with variables {"productId":"p1"} tracks
                // CUSTOM_EVENT3 with productId "p1" and "" for the other fifteen strings. An
                // unknown name such as "customEvent11" gives null and is dropped without a log.
                if (eventType != null) {
                    _trackerService.trackCustom(
                            eventType,
                            variables.optString("productId"),
                            variables.optString("folioManifestId"),
                            variables.optString("purchasePrice"),
                            variables.optString("screenId"),
                            variables.optString("stackId"),
                            variables.optString("stackTitle"),
                            variables.optString("customVariable1"),
                            variables.optString("customVariable2"),
                            variables.optString("customVariable3"),
                            variables.optString("customVariable4"),
                            variables.optString("customVariable5"),
                            variables.optString("customVariable6"),
                            variables.optString("customVariable7"),
                            variables.optString("customVariable8"),
                            variables.optString("customVariable9"),
                            variables.optString("customVariable10")
                    );
                }
            } else {
                // Any other method name is logged and ignored.
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
                return;
            }

        } catch (JSONException e) {
            // Reached when method, event or variables is absent, or when event or variables is not
            // a JSON object. The action is then dropped.
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    /**
     * Maps the exact names customEvent1 to customEvent10 onto CUSTOM_EVENT1 to CUSTOM_EVENT10.
     * Matching is case-sensitive, and null or any other string gives null, which call treats as
     * nothing to track.
     */
    private TrackEventType getCustomEventType(String analyticsEvent) {
        TrackEventType eventType = null;
        if (analyticsEvent != null) {
            if (analyticsEvent.equals("customEvent1")) {
                eventType = TrackEventType.CUSTOM_EVENT1;

            } else if (analyticsEvent.equals("customEvent2")) {
                eventType = TrackEventType.CUSTOM_EVENT2;

            } else if (analyticsEvent.equals("customEvent3")) {
                eventType = TrackEventType.CUSTOM_EVENT3;
            } else if (analyticsEvent.equals("customEvent4")) {
                eventType = TrackEventType.CUSTOM_EVENT4;

            } else if (analyticsEvent.equals("customEvent5")) {
                eventType = TrackEventType.CUSTOM_EVENT5;

            } else if (analyticsEvent.equals("customEvent6")) {
                eventType = TrackEventType.CUSTOM_EVENT6;

            } else if (analyticsEvent.equals("customEvent7")) {
                eventType = TrackEventType.CUSTOM_EVENT7;

            } else if (analyticsEvent.equals("customEvent8")) {
                eventType = TrackEventType.CUSTOM_EVENT8;

            } else if (analyticsEvent.equals("customEvent9")) {
                eventType = TrackEventType.CUSTOM_EVENT9;

            } else if (analyticsEvent.equals("customEvent10")) {
                eventType = TrackEventType.CUSTOM_EVENT10;
            }
        }

        return eventType;
    }
}
