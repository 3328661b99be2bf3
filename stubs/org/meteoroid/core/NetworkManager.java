/*
 * Stand-in for the J2ME engine's network state (not in the repo): asks Android's ConnectivityManager.
 */
package org.meteoroid.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkManager {
    public static boolean isNetworkConnected() {
        if (l.activity == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) l.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
