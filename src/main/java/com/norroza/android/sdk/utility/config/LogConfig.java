/*
 * Describes remote logging: an enable flag, the RemoteUrl to send to and an interval stored as
 * next_log_interval. Unlike the refresh configs, fromJson has no fallbacks, so enable, url and
 * next_log_interval must all be present or JSON_ERROR is thrown. The Parcel layout is the
 * UrlConfig part followed by one long, and the Parcel constructor and writeToParcel must keep that
 * order.
 */
package com.norroza.android.sdk.utility.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.model.RemoteUrl;
import com.norroza.android.sdk.utility.util.error.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class LogConfig extends UrlConfig {
    /**
     * super(in) has to consume the flag byte and the url first, since nextLogInterval was written
     * after them.
     */
    protected LogConfig(Parcel in) {
        super(in);
        nextLogInterval = in.readLong();
    }

    private long nextLogInterval;

    public LogConfig() {
    }

    public static LogConfig fromJsonString(String jsonString) {
        try {
            return fromJson(new JSONObject(jsonString));
        } catch (JSONException exception) {
            throw new AnetworkException(ErrorCode.JSON_ERROR);
        }
    }

    public static LogConfig fromJson(JSONObject jsonObject) {
        try {
            LogConfig logConfig = new LogConfig();
            logConfig.enabled = jsonObject.getBoolean("enable");
            logConfig.url = RemoteUrl.fromJsonString(jsonObject.getString("url"));

            logConfig.nextLogInterval = jsonObject.getLong("next_log_interval");

            return logConfig;
        } catch (JSONException exception) {
            throw new AnetworkException(ErrorCode.JSON_ERROR);
        }
    }

    /**
     * create a default value for remote url config
     */
    public static LogConfig createDefault() {
        // Defaults to a disabled config with an empty url and an interval of 2 * 60 * 1000 =
        // 120000; any exception during setup makes the method return null instead.
        LogConfig config = null;
        try {
            config = new LogConfig();
            config.setEnabled(false);
            config.setNextLogInterval(2 * 60 * 1000);

            RemoteUrl remoteUrl = new RemoteUrl();
            remoteUrl.setUrl("");
            config.setUrl(remoteUrl);
        } catch (Exception e) {
            config = null;
        }
        return config;
    }


    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = super.toJsonObject();
        // Adds next_log_interval beside the inherited enable and url keys, under the same name
        // fromJson reads.
        jsonObject.put("next_log_interval", nextLogInterval);
        return jsonObject;
    }

    public void setNextLogInterval(long nextLogInterval) {
        this.nextLogInterval = nextLogInterval;
    }

    public long getNextLogInterval() {
        return nextLogInterval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last, so it is read last in the Parcel constructor.
        dest.writeLong(nextLogInterval);
    }

    public static final Parcelable.Creator<LogConfig> CREATOR = new Parcelable.Creator<LogConfig>() {
        @Override
        public LogConfig createFromParcel(Parcel in) {
            return new LogConfig(in);
        }

        @Override
        public LogConfig[] newArray(int size) {
            return new LogConfig[size];
        }
    };
}
