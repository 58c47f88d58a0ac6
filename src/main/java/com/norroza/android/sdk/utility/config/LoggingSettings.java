package com.norroza.android.sdk.utility.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Whether the SDK reports the app's crashes (SentryController).
 */
public class LoggingSettings extends EnableConfig {
    public LoggingSettings() {
    }

    protected LoggingSettings(Parcel in) {
        super(in);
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
