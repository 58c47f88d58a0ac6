/*
 * Describes an ad service endpoint: whether it is on, its RemoteUrl, and a normal, an error and a
 * sample refresh interval. Its fields come from RefreshConfig, UrlConfig and EnableConfig, which
 * each add their own part to JSON and to the Parcel, one level after another. Instances come from
 * fromJson, from createDefault or from CREATOR, and parse failures become AnetworkException with
 * JSON_ERROR.
 */
package com.norroza.android.sdk.utility.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.model.RemoteUrl;
import com.norroza.android.sdk.utility.util.error.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class AdServiceConfig extends RefreshConfig {
    public AdServiceConfig() {
    }

    /**
     * The inherited constructors read the flag, url and three intervals in the order writeToParcel
     * wrote them.
     */
    protected AdServiceConfig(Parcel in) {
        super(in);
    }

    public static AdServiceConfig fromJsonString(String jsonString) {
        try {
            return fromJson(new JSONObject(jsonString));
        } catch (JSONException exception) {
            throw new AnetworkException(ErrorCode.JSON_ERROR);
        }
    }

    /**
     * enable and the three intervals are optional and default to true, 60000, 30000 and 5000; for
     * example, an object with only url and refresh_time 10000 gives intervals 10000, 30000 and
     * 5000.
     */
    public static AdServiceConfig fromJson(JSONObject jsonObject) {
        try {
            AdServiceConfig adServiceConfig = new AdServiceConfig();
            adServiceConfig.enabled = jsonObject.optBoolean("enable", true);
            adServiceConfig.refreshTime = jsonObject.optLong("refresh_time", 60000L);
            adServiceConfig.errorRefreshTime = jsonObject.optLong("error_refresh_time", 30000L);
            adServiceConfig.sampleRefreshTime = jsonObject.optLong("sample_refresh_time", 5000L);
            // url is the one required key; without it getString throws and the caught
            // JSONException becomes JSON_ERROR.
            adServiceConfig.url = RemoteUrl.fromJsonString(jsonObject.getString("url"));
            return adServiceConfig;
        } catch (JSONException exception) {
            throw new AnetworkException(ErrorCode.JSON_ERROR);
        }
    }

    /**
     * create a default value for remote url config
     */
    public static AdServiceConfig createDefault() {
        AdServiceConfig adServiceConfig = new AdServiceConfig();
        adServiceConfig.setEnabled(true);
        adServiceConfig.setRefreshTime(60000L);
        adServiceConfig.setErrorRefreshTime(30000L);
        adServiceConfig.setSampleRefreshTime(5000L);
        RemoteUrl remoteUrl = new RemoteUrl();
        remoteUrl.setUrl("http://ad.example/api/sdk");
        adServiceConfig.setUrl(remoteUrl);
        return adServiceConfig;
    }


    @Override
    public JSONObject toJsonObject() throws JSONException {
        return super.toJsonObject();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AdServiceConfig> CREATOR = new Parcelable.Creator<AdServiceConfig>() {
        @Override
        public AdServiceConfig createFromParcel(Parcel in) {
            return new AdServiceConfig(in);
        }

        @Override
        public AdServiceConfig[] newArray(int size) {
            return new AdServiceConfig[size];
        }
    };

}
