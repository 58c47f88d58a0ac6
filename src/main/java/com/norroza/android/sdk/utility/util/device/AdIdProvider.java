package com.norroza.android.sdk.utility.util.device;

import android.content.Context;
import android.provider.Settings;

import com.norroza.android.sdk.advertising.model.DeviceIds;

public final class AdIdProvider {

    private final Context context;

    public AdIdProvider(Context context) {
        this.context = context;
    }

    /**
     * Only the Android id can be read here: the others need Google Play services or permissions
     * that apps are not given.
     */
    public DeviceIds getDeviceIds() {
        DeviceIds ids = new DeviceIds();
        ids.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return ids;
    }
}
