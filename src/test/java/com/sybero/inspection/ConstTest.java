/*
 * Checks that Const.getNetworkClass names the active connection. Robolectric's shadow
 * ConnectivityManager sets three states in turn, and the method must return "-" for no network,
 * "Wi-Fi" for a Wi-Fi link and "4G" for a mobile link.
 */
package com.sybero.inspection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConstTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets the active network that the app context reports; null means there is no connection.
     */
    private void network(NetworkInfo info) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(info);
    }

    @Test
    public void networkClassNamesTheConnection() {
        network(null);
        assertEquals("-", Const.getNetworkClass(context));

        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("Wi-Fi", Const.getNetworkClass(context));

        // The mobile case passes LTE as the subtype, and the expected label for it is "4G".
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true,
                NetworkInfo.State.CONNECTED));
        assertEquals("4G", Const.getNetworkClass(context));
    }
}
