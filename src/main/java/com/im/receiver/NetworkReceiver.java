/*
 * Fans out Android connectivity-change broadcasts to a static list of listeners. Listeners join
 * and leave through the static add and remove methods. Each CONNECTIVITY_ACTION broadcast reads
 * the current network state once through NetworkUtil. The same result then goes to every
 * registered listener in the order they were added.
 */
package com.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.almetor.platform.entity.NetworkInfo;
import com.almetor.platform.network.INetworkChangeListener;
import com.almetor.platform.util.NetworkUtil;

import java.util.ArrayList;

public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Static so registrations outlive the receiver instances that handle each broadcast.
     */
    private static ArrayList<INetworkChangeListener> networkChangeListeners = new ArrayList<INetworkChangeListener>();

    public static void addNetworkChangeListeners(INetworkChangeListener networkChangeListener) {
        // The contains check keeps duplicates out, so each listener is notified at most once per
        // broadcast.
        if (!networkChangeListeners.contains(networkChangeListener)) {
            networkChangeListeners.add(networkChangeListener);
        }
    }

    public static void removeNetworkChangeListeners(INetworkChangeListener networkChangeListener) {
        if (networkChangeListeners.contains(networkChangeListener)) {
            networkChangeListeners.remove(networkChangeListener);
        }
    }

    public static void clearNetworkChangeListeners() {
        networkChangeListeners.clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo networkInfo = NetworkUtil.getNetworkInfo(context);
            for (INetworkChangeListener networkChangeListener : networkChangeListeners) {
                networkChangeListener.onNetworkChange(networkInfo, context);
            }
        }
    }
    
}
