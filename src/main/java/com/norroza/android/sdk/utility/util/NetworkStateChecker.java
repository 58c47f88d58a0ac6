package com.norroza.android.sdk.utility.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Locale;

public final class NetworkStateChecker {

    /**
     * The type of the active network in lower case ("wifi", "mobile", ...), or "none".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "none" : info.getTypeName().toLowerCase(Locale.US);
    }

    public static String getOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * Connectivity as it was at the last refresh.
     */
    public static final class Probe {
        private final Context context;
        private boolean connected;

        public Probe(Context context) {
            this.context = context;
        }

        public void refresh() {
            NetworkInfo info = activeNetwork(context);
            connected = info != null && info.isConnected();
        }

        public boolean isConnected() {
            return connected;
        }
    }
}
