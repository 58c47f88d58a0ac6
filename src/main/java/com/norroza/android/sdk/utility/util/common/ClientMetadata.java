package com.norroza.android.sdk.utility.util.common;

import android.content.Context;

import com.norroza.android.sdk.advertising.AnetworkAdvertising;
import com.norroza.android.sdk.advertising.model.DeviceIds;
import com.norroza.android.sdk.advertising.model.GeoLocation;
import com.norroza.android.sdk.utility.UserAgentUtils;
import com.norroza.android.sdk.utility.util.device.AdIdProvider;

/**
 * What the SDK knows of the app and the device: the app token, the device token the registration
 * gave (kept across starts), ids, user agent, location and the sample setting.
 */
public final class ClientMetadata {

    private static volatile ClientMetadata instance;
    private final Context context;
    private String appToken;
    private String deviceToken;

    private ClientMetadata(Context context) {
        this.context = context;
        deviceToken = store(context).getString("S_P_D_T");
    }

    public static ClientMetadata getInstance(Context context) {
        if (instance == null) {
            synchronized (ClientMetadata.class) {
                if (instance == null) {
                    instance = new ClientMetadata(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    private static PreferenceStore store(Context context) {
        return new PreferenceStore(context, "com.norroza.android.sdk.utility.S_P_N_A");
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getAppToken() {
        return appToken;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    /**
     * Takes the device token the registration gave; persist keeps it for later starts.
     */
    public void setDeviceToken(Context context, String deviceToken, boolean persist) {
        this.deviceToken = deviceToken;
        if (persist) {
            store(context).getPreferences().edit().putString("S_P_D_T", deviceToken).apply();
        }
    }

    /**
     * The device's ids as they are now.
     */
    public DeviceIds getDeviceIds() {
        return new AdIdProvider(context).getDeviceIds();
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getUserAgent() {
        return UserAgentUtils.DefaultUserAgent.getUserAgent(context);
    }

    public GeoLocation getGeo() {
        return GeoLocation.fromLocation(context);
    }

    /**
     * The sample setting AnetworkAdvertising was initialized with.
     */
    public boolean getSample() {
        return AnetworkAdvertising.isSampleEnabled();
    }
}
