package com.norroza.android.sdk.utility.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.util.error.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the SDK reports the app's crashes (SentryController).
 */
public class LoggingSettings extends EnableConfig {
    public LoggingSettings() {
    }

    protected LoggingSettings(Parcel in) {
        super(in);
    }

    public static LoggingSettings fromJsonString(String jsonString) {
        try {
            LoggingSettings settings = new LoggingSettings();
            settings.enabled = new JSONObject(jsonString).getBoolean("enable");
            return settings;
        } catch (JSONException exception) {
            throw new AnetworkException(ErrorCode.JSON_ERROR);
        }
    }

    public static final Parcelable.Creator<LoggingSettings> CREATOR = new Parcelable.Creator<LoggingSettings>() {
        @Override
        public LoggingSettings createFromParcel(Parcel in) {
            return new LoggingSettings(in);
        }

        @Override
        public LoggingSettings[] newArray(int size) {
            return new LoggingSettings[size];
        }
    };
}
