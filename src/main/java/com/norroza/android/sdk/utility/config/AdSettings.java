package com.norroza.android.sdk.utility.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.model.RemoteUrl;
import com.norroza.android.sdk.utility.util.error.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video ad settings, parsed and defaulted like the banner configs; only "url" is required.
 */
public class AdSettings extends RefreshConfig {
    public AdSettings() {
    }

    protected AdSettings(Parcel in) {
        super(in);
    }

    public static AdSettings fromJsonString(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            AdSettings adSettings = createDefault();
            adSettings.enabled = jsonObject.optBoolean("enable", true);
            adSettings.refreshTime = jsonObject.optLong("refresh_time", adSettings.refreshTime);
            adSettings.errorRefreshTime = jsonObject.optLong("error_refresh_time", adSettings.errorRefreshTime);
            adSettings.sampleRefreshTime = jsonObject.optLong("sample_refresh_time", adSettings.sampleRefreshTime);
            adSettings.url = RemoteUrl.fromJsonString(jsonObject.getString("url"));
            return adSettings;
        } catch (JSONException exception) {
            throw new AnetworkException(ErrorCode.JSON_ERROR);
        }
    }

    public static AdSettings createDefault() {
        AdSettings adSettings = new AdSettings();
        adSettings.setEnabled(true);
        adSettings.setRefreshTime(60000L);
        adSettings.setErrorRefreshTime(30000L);
        adSettings.setSampleRefreshTime(5000L);
        RemoteUrl remoteUrl = new RemoteUrl();
        remoteUrl.setUrl("http://ad.example/api/sdk");
        adSettings.setUrl(remoteUrl);
        return adSettings;
    }

    public static final Parcelable.Creator<AdSettings> CREATOR = new Parcelable.Creator<AdSettings>() {
        @Override
        public AdSettings createFromParcel(Parcel in) {
            return new AdSettings(in);
        }

        @Override
        public AdSettings[] newArray(int size) {
            return new AdSettings[size];
        }
    };
}
