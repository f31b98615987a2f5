/*
 * Keeps one connectivity-change receiver registered on the application context and tells every
 * registered observer whether the device is now connected and on which kind of network. The static
 * sReceiver guards registration, so repeated calls do nothing. Observers sit in a static list
 * without duplicates.
 */
package com.quavetor.cloudapp.emulator.NetWork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听网络连接变化，通知注册的观察者
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    private static final String TAG = "NetWorkStateReceiver";
    private static final List<NetStateChangeObserver> sObservers = new ArrayList<>();
    private static NetWorkStateReceiver sReceiver;

    public static void registerReceiver(Context context) {
        if (sReceiver == null) {
            sReceiver = new NetWorkStateReceiver();
            context.getApplicationContext().registerReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void unregisterReceiver(Context context) {
        if (sReceiver != null) {
            context.getApplicationContext().unregisterReceiver(sReceiver);
            sReceiver = null;
        }
    }

    public static void registerObserver(NetStateChangeObserver observer) {
        if (observer != null && !sObservers.contains(observer)) {
            sObservers.add(observer);
        }
    }

    public static void unregisterObserver(NetStateChangeObserver observer) {
        sObservers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager or no active network counts as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        Log.d(TAG, "network: " + info);
        // Each observer gets exactly one call per broadcast, and the copy lets observers
        // unregister during their callback.
        for (NetStateChangeObserver observer : new ArrayList<>(sObservers)) {
            if (info != null && info.isConnected()) {
                observer.onNetConnected(getNetworkType(info));
            } else {
                observer.onNetDisconnected();
            }
        }
    }

    /**
     * Maps the platform network type to NetworkType. Wi-Fi, mobile and ethernet have their own
     * values, and any other type, such as a VPN or Bluetooth, is NETWORK_UNKNOWN.
     */
    private static NetworkType getNetworkType(NetworkInfo info) {
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.NETWORK_MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
