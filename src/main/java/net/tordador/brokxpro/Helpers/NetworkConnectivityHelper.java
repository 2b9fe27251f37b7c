/*
 * Reports whether the device has an active network in the connected state, as seen by
 * ConnectivityManager.
 */
package net.tordador.brokxpro.Helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectivityHelper {

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
            // A network that is connecting, suspended or absent counts as not connected, as does a
            // missing service.
            return nInfo != null && nInfo.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }
}
