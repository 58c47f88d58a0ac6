package com.norroza.android.sdk.utility.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public final class BroadcastUtils {

    /**
     * Every receiver of the SDK registers with LocalBroadcastManager, so intents stay in the app.
     */
    public static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
