/*
 * Maps an Android NetworkInfo's connection type to one of four values; a null info, which is what
 * the system gives when no network is active, and every other type give UNKNOWN.
 */
package de.pellatec.epoche.israel.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public enum NetworkType {
    WIFI, MOBILE, ETHERNET, UNKNOWN;

    public static NetworkType getNetworkType(NetworkInfo info) {
        if (info == null) {
            return UNKNOWN;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return ETHERNET;
            default:
                return UNKNOWN;
        }
    }
}
