package com.sybero.inspection.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the current connection state.
 */
public class NetworkUtil {

    /**
     * The status as text for the user, e.g. "Wifi enabled" or "Not connected to Internet".
     */
    public static String getConnectivityStatusString(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is known but still connecting counts as not connected.
        if (info == null || !info.isConnected()) {
            return "Not connected to Internet";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "Wifi enabled";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "Mobile data enabled";
        }
        // Any other connected type, such as Ethernet.
        return "Connected to Internet";
    }

    /**
     * True when a network is connected.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager is treated as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
