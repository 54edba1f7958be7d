/*
 * Exposes a settings service to the JavaScript bridge under the name settingsService. At startup
 * it reports whether analytics tracking is on. It opens the native settings screen when the page
 * calls displaySettingsDialog. After each activation it forwards later tracking switches to the
 * page through a handler on the tracker's signal. The handler field is shared between activations
 * so that each new activation can replace the previous handler.
 */
package de.pellatec.epoche.israel.jsapi;

import android.app.Activity;
import android.content.Intent;

import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.analytics.TrackerService;
import de.pellatec.epoche.israel.debug.log.DpsLog;
import de.pellatec.epoche.israel.debug.log.DpsLogCategory;
import de.pellatec.epoche.israel.library.settings.SettingsActivity;
import de.pellatec.epoche.israel.signal.Signal;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsApi extends JsApiService
{
    private TrackerService _trackerService;

    /**
     * Null until the first onActivate; afterwards it holds the handler currently attached to the
     * tracker's enabled signal.
     */
    private Signal.Handler<Boolean> _changeHandler = null;

    @Inject
    public SettingsApi(TrackerService trackerService)
    {
        _trackerService = trackerService;
    }

    @Override
    public String getName()
    {
        return "settingsService";
    }

    @Override
    protected JSONObject getInitJson() {
        // The nesting built here is path, then update, then analytics, then a second update that
        // holds isEnabled and isSupported, for example
        // {"path":"settingsService","update":{"analytics":{"update":{"isEnabled":true,"isSupported":true}}}}.
        JSONObject result = null;

        try
        {
            result = new JSONObject();
            JSONObject update = new JSONObject();
            result.put("path", getName());

            JSONObject analytics = new JSONObject();
            analytics.put("isEnabled", _trackerService.getTrackerEnabled());
            analytics.put("isSupported", true);

            JSONObject jsonUpdate = new JSONObject();
            jsonUpdate.put("update", analytics);
            
            update.put("analytics", jsonUpdate);

            result.put("update", update);
        }
        catch (JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            // On any JSON failure the caller gets null instead of a partly built object.
            result = null;
        }

        return result;
    }

    @Override
    protected void call(JsApiAction action)
    {

        try
        {
            // getString throws JSONException when data has no method entry; that case reaches the
            // catch below and is logged as a warning, not an error.
            if ( action.data.getString("method").equals("displaySettingsDialog") )
            {
                // The settings screen is launched from whichever activity is current.
                // REORDER_TO_FRONT brings an existing SettingsActivity in the task forward instead
                // of stacking another one on top.
                Activity activity = MainApplication.getCurrentActivity();
                Intent intent = new Intent(activity, SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivityForResult(intent, 0);
            }
            else
            {
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
            }

        }
        catch(JSONException e)
        {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }

    }

    @Override
    public JSONObject onActivate()
    {
        // Later changes of the tracking flag are pushed under the "analytics" key. They carry only
        // isEnabled, not isSupported. The handler of an earlier activation goes.
        _trackerService.getTrackerEnabledSignal().remove(_changeHandler);
        _changeHandler = new Signal.Handler<Boolean>()
                         {
                             @Override
                             public void onDispatch(Boolean analyticsEnabled)
                             {
                                 JSONObject sendJson = new JSONObject();
                                 JSONObject updateItems = new JSONObject();

                                 try
                                 {
                                     sendJson.put("path", getName());
                                     updateItems.put("isEnabled", analyticsEnabled);
                                     sendJson.put("update", updateItems);

                                     sendUpdate(sendJson, "analytics");
                                 }
                                 catch (JSONException e)
                                 {
                                     DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                                 }
                             }
                         };

        _trackerService.getTrackerEnabledSignal().add(_changeHandler);

        return super.onActivate();
    }

}
