package com.norroza.android.sdk.utility.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.model.RemoteUrl;
import com.norroza.android.sdk.utility.util.error.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the list of installed apps is uploaded, and whether it is; "enable" and "url" are required.
 */
public class InstalledAppsSettings extends UrlConfig {
    public InstalledAppsSettings() {
    }

    protected InstalledAppsSettings(Parcel in) {
        super(in);
    }

    public static InstalledAppsSettings fromJsonString(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            InstalledAppsSettings settings = new InstalledAppsSettings();
            settings.enabled = jsonObject.getBoolean("enable");
            settings.url = RemoteUrl.fromJsonString(jsonObject.getString("url"));
            return settings;
        } catch (JSONException exception) {
            throw new AnetworkException(ErrorCode.JSON_ERROR);
        }
    }

    public static final Parcelable.Creator<InstalledAppsSettings> CREATOR = new Parcelable.Creator<InstalledAppsSettings>() {
        @Override
        public InstalledAppsSettings createFromParcel(Parcel in) {
            return new InstalledAppsSettings(in);
        }

        @Override
        public InstalledAppsSettings[] newArray(int size) {
            return new InstalledAppsSettings[size];
        }
    };
}
