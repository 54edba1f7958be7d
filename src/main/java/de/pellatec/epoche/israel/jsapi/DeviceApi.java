/*
 * Reports device and network state to JavaScript pages under the name deviceService. getInitJson
 * sends a one-off snapshot of device identity, OS release, purchasing availability and
 * connectivity. onActivate subscribes one handler to the NetworkUtils network-changed signal, and
 * that handler pushes the new online state and network type through sendUpdate.
 */
package de.pellatec.epoche.israel.jsapi;

import android.net.NetworkInfo;
import android.os.Build;

import de.pellatec.epoche.israel.debug.log.DpsLog;
import de.pellatec.epoche.israel.debug.log.DpsLogCategory;
import de.pellatec.epoche.israel.purchasing.PurchasingServiceFactory;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.utils.DeviceUtils;
import de.pellatec.epoche.israel.utils.NetworkType;
import de.pellatec.epoche.israel.utils.NetworkUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class DeviceApi  extends JsApiService {
    DeviceUtils _deviceUtils;
    NetworkUtils _networkUtils;
    PurchasingServiceFactory _purchasingServiceFactory;

    /**
     * Held so the next onActivate can remove this handler before registering a new one; null
     * before the first activation.
     */
    private Signal.Handler<NetworkInfo> _networkChangeHandler = null;

    @Inject
    DeviceApi(DeviceUtils deviceUtils, NetworkUtils networkUtils, PurchasingServiceFactory purchasingServiceFactory) {
        _deviceUtils = deviceUtils;
        _networkUtils = networkUtils;
        _purchasingServiceFactory = purchasingServiceFactory;
    }

    @Override
    public String getName() {
        return "deviceService";
    }

    @Override
    protected JSONObject getInitJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            JSONObject update = new JSONObject();
            json.put("path", getName());

            update.put("deviceId", _deviceUtils.getDeviceId());
            update.put ("os", "Android " + Build.VERSION.RELEASE);
            update.put("deviceName", _deviceUtils.getDeviceName());
            // True whenever the factory returns a purchasing service, false when it returns null.
            update.put("isPurchasingEnabled", _purchasingServiceFactory.getPurchasingService() != null);
            update.put("isOnline", _networkUtils.isOnline());
            update.put("networkType", NetworkType.getNetworkType(_networkUtils.getNetworkInfo()).toString());
            // omnitureVisitorId is filled with the same device id as deviceId.
            update.put("omnitureVisitorId", _deviceUtils.getDeviceId());
            json.put("update", update);

        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            json = null;
        }

        return json;
    }

    @Override
    public JSONObject onActivate() {
        // The handler of an earlier activation goes; one handler reaches every page.
        _networkUtils.getNetworkChangedSignal().remove(_networkChangeHandler);
        // A null NetworkInfo, or one that is not connected, yields networkType UNKNOWN and
        // isOnline false; only a connected network has its type looked up.
        _networkChangeHandler = new Signal.Handler<NetworkInfo>() {
            @Override
            public void onDispatch(NetworkInfo networkInfo) {
                // Network updates carry no path key and only the two connectivity fields, not the
                // full snapshot from getInitJson.
                JSONObject json = new JSONObject();
                JSONObject update = new JSONObject();
                boolean isConnected = networkInfo != null && networkInfo.isConnected();

                try {
                    update.put("networkType", isConnected ? NetworkType.getNetworkType(networkInfo).toString() :
                            NetworkType.UNKNOWN.toString());
                    update.put("isOnline", isConnected);
                    json.put("update", update);

                } catch (JSONException e) {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }

                // sendUpdate runs even after a JSONException, sending whatever entries were put
                // before it.
                sendUpdate(json);
            }
        };

        _networkUtils.getNetworkChangedSignal().add(_networkChangeHandler);

        return super.onActivate();
    }
}
