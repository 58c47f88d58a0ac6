/*
 * Holds the enable flag, endpoint url and three refresh intervals for an ad endpoint. It can be
 * built from JSON, from fixed defaults or from a Parcel. All state is inherited: EnableConfig
 * keeps the flag, UrlConfig the RemoteUrl and RefreshConfig the intervals, and each level writes
 * and reads its own part in that order. JSON errors surface as AnetworkException with
 * ErrorCode.JSON_ERROR rather than a checked exception.
 */
package com.norroza.android.sdk.utility.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.model.RemoteUrl;
import com.norroza.android.sdk.utility.util.error.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class AdApiConfig extends RefreshConfig {
    public AdApiConfig() {
    }

    /**
     * Rebuilds from a Parcel written by writeToParcel; the superclass chain reads flag, url and
     * the three intervals, and this class adds nothing.
     */
    protected AdApiConfig(Parcel in) {
        super(in);
    }

    public static AdApiConfig fromJsonString(String jsonString) {
        try {
            return fromJson(new JSONObject(jsonString));
        } catch (JSONException exception) {
            throw new AnetworkException(ErrorCode.JSON_ERROR);
        }
    }

    /**
     * Only url is required: the other keys fall back to the same values createDefault uses, so an
     * object holding just url gives an enabled config with intervals 60000, 30000 and 5000.
     */
    public static AdApiConfig fromJson(JSONObject jsonObject) {
        try {
            AdApiConfig adApiConfig = new AdApiConfig();
            adApiConfig.enabled = jsonObject.optBoolean("enable", true);
            adApiConfig.refreshTime = jsonObject.optLong("refresh_time", 60000L);
            adApiConfig.errorRefreshTime = jsonObject.optLong("error_refresh_time", 30000L);
            adApiConfig.sampleRefreshTime = jsonObject.optLong("sample_refresh_time", 5000L);
            // getString throws when url is absent, and the catch below turns that into JSON_ERROR.
            adApiConfig.url = RemoteUrl.fromJsonString(jsonObject.getString("url"));
            return adApiConfig;
        } catch (JSONException exception) {
            throw new AnetworkException(ErrorCode.JSON_ERROR);
        }
    }

    /**
     * create a default value for remote url config
     */
    public static AdApiConfig createDefault() {
        AdApiConfig adApiConfig = new AdApiConfig();
        adApiConfig.setEnabled(true);
        adApiConfig.setRefreshTime(60000L);
        adApiConfig.setErrorRefreshTime(30000L);
        adApiConfig.setSampleRefreshTime(5000L);
        RemoteUrl remoteUrl = new RemoteUrl();
        remoteUrl.setUrl("http://ad.example/api/sdk");
        adApiConfig.setUrl(remoteUrl);
        return adApiConfig;
    }


    @Override
    public JSONObject toJsonObject() throws JSONException {
        // JSON output is exactly the inherited enable, url, refresh_time, error_refresh_time and
        // sample_refresh_time keys.
        return super.toJsonObject();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AdApiConfig> CREATOR = new Parcelable.Creator<AdApiConfig>() {
        @Override
        public AdApiConfig createFromParcel(Parcel in) {
            return new AdApiConfig(in);
        }

        @Override
        public AdApiConfig[] newArray(int size) {
            return new AdApiConfig[size];
        }
    };

}
