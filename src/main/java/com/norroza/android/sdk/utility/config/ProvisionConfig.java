/*
 * Holds the enable flag and RemoteUrl for a provisioning endpoint, with no fields of its own
 * beyond UrlConfig. It is built from JSON, from fixed defaults or from a Parcel. Both its JSON and
 * Parcel forms are exactly those of UrlConfig: enable plus url, and a flag byte plus the parcelled
 * url.
 */
package com.norroza.android.sdk.utility.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.model.RemoteUrl;
import com.norroza.android.sdk.utility.util.error.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class ProvisionConfig extends UrlConfig {

    public ProvisionConfig() {
    }

    protected ProvisionConfig(Parcel in) {
        super(in);
    }

    public static ProvisionConfig fromJsonString(String jsonString) {
        try {
            return fromJson(new JSONObject(jsonString));
        } catch (JSONException exception) {
            throw new AnetworkException(ErrorCode.JSON_ERROR);
        }
    }

    /**
     * Both keys are required; getBoolean and getString throw on a missing or mistyped value, and
     * that is reported as AnetworkException with JSON_ERROR.
     */
    public static ProvisionConfig fromJson(JSONObject jsonObject) {
        try {
            ProvisionConfig provisionConfig = new ProvisionConfig();
            provisionConfig.enabled = jsonObject.getBoolean("enable");
            provisionConfig.url = RemoteUrl.fromJsonString(jsonObject.getString("url"));

            return provisionConfig;
        } catch (JSONException exception) {
            throw new AnetworkException(ErrorCode.JSON_ERROR);
        }
    }

    /**
     * create a default value for remote url config
     */
    public static ProvisionConfig createDefault() {
        // Returns an enabled config pointing at a fixed url; if any step throws, the exception is
        // dropped and null is returned, so callers must handle null.
        ProvisionConfig provisionConfig = null;
        try {
            provisionConfig = new ProvisionConfig();
            provisionConfig.setEnabled(true);
            RemoteUrl remoteUrl = new RemoteUrl();
            remoteUrl.setUrl("http://sdk-api.example/provision");
            provisionConfig.setUrl(remoteUrl);
        } catch (Exception e) {
            provisionConfig = null;
        }
        return provisionConfig;
    }


    @Override
    public JSONObject toJsonObject() throws JSONException {
        return super.toJsonObject();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the inherited flag and url, matching the Parcel constructor, which reads
        // nothing extra.
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<ProvisionConfig> CREATOR = new Parcelable.Creator<ProvisionConfig>() {
        @Override
        public ProvisionConfig createFromParcel(Parcel in) {
            return new ProvisionConfig(in);
        }

        @Override
        public ProvisionConfig[] newArray(int size) {
            return new ProvisionConfig[size];
        }
    };
}
