/*
 * Reports the active network and passes connectivity changes on to listeners. The constructor
 * creates the signal first and only then registers the receiver, so a broadcast can never find the
 * field unset. Each broadcast queries the connectivity manager again and dispatches the network
 * that is active at delivery, not anything read from the intent.
 */
package de.pellatec.epoche.israel.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Connectivity state; the changed signal carries the active network, or null when there is none.
 */
@Singleton
public class NetworkUtils {
    private final SignalFactory.SignalImpl<NetworkInfo> _networkChangedSignal;

    @Inject
    public NetworkUtils(SignalFactory signalFactory) {
        _networkChangedSignal = signalFactory.createSignal();
        // Registered on the application context rather than an activity's, so delivery does not
        // end with any screen.
        MainApplication.getAppContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                _networkChangedSignal.dispatch(getNetworkInfo());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public NetworkInfo getNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public boolean isOnline() {
        NetworkInfo info = getNetworkInfo();
        // A null info, meaning no active network, counts as offline, and so does a network that
        // exists but is not yet connected.
        return info != null && info.isConnected();
    }

    public Signal<NetworkInfo> getNetworkChangedSignal() {
        return _networkChangedSignal;
    }
}
