/*
 * Turns a control response JSON object into an AdDataParcel: the required ok flag sets the enabled
 * state, and each named section string is handed to its own config type's fromJsonString.
 */
package com.norroza.android.sdk.utility.config.parse;

import com.norroza.android.sdk.advertising.parser.AbstractResponse;
import com.norroza.android.sdk.utility.model.FlagParcelable;
import com.norroza.android.sdk.utility.config.AdApiConfig;
import com.norroza.android.sdk.utility.config.AdServiceConfig;
import com.norroza.android.sdk.utility.config.AdSettings;
import com.norroza.android.sdk.utility.config.InstalledAppsSettings;
import com.norroza.android.sdk.utility.config.LogConfig;
import com.norroza.android.sdk.utility.config.LoggingSettings;
import com.norroza.android.sdk.utility.config.RegisterDeviceConfig;
import com.norroza.android.sdk.utility.model.AdDataParcel;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlConfigParser extends AbstractResponse {

    public FlagParcelable parse(JSONObject json) throws JSONException {
        AdDataParcel dataParcel = new AdDataParcel();
        // getBoolean throws JSONException when ok is missing or not a boolean, so such a response
        // fails the whole parse instead of producing a parcel.
        dataParcel.setEnabled(json.getBoolean("ok"));
        // optString yields an empty string for an absent key, so a missing section does not throw
        // here; its fromJsonString receives that empty string instead.
        dataParcel.setBannerConfig(AdApiConfig.fromJsonString(json.optString("banner")));
        dataParcel.setFullscreenBannerConfig(AdServiceConfig.fromJsonString(json.optString("fullscreen_banner")));
        dataParcel.setVideoConfig(AdSettings.fromJsonString(json.optString("video")));
        dataParcel.setRemoteLogConfig(LogConfig.fromJsonString(json.optString("remote_log")));
        dataParcel.setSentryConfig(LoggingSettings.fromJsonString(json.optString("sentry")));
        dataParcel.setRegisterDeviceConfig(RegisterDeviceConfig.fromJsonString(json.optString("register_device")));
        dataParcel.setUploadInstalledAppsConfig(InstalledAppsSettings.fromJsonString(json.optString("upload_installed_apps")));
        return dataParcel;
    }

}
