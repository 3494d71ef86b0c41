/*
 * Keeps the running Application in a static field so other classes can reach system services
 * without a Context. At start-up it also registers one ConnectivityReceiver, so connection changes
 * reach whichever listener is set later.
 */
package com.aldalix.faultfinder_0;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class MyApplication extends Application {

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before registering, so isConnected can already use getInstance when the first
        // broadcast arrives.
        mInstance = this;
        // Android 7 and later sends CONNECTIVITY_ACTION only to receivers registered from code
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
