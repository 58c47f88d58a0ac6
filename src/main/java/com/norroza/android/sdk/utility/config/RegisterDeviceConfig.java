/*
 * Carries the enable flag and RemoteUrl for device registration, parsed from JSON, made from
 * defaults or restored from a Parcel. It keeps no state of its own, so its Parcel and JSON forms
 * come straight from UrlConfig and EnableConfig, and CREATOR pairs with writeToParcel to rebuild
 * instances.
 */
package com.norroza.android.sdk.utility.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.model.RemoteUrl;
import com.norroza.android.sdk.utility.util.error.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDeviceConfig extends UrlConfig {
    public RegisterDeviceConfig() {
    }

    /**
     * Reads the flag and url in the order UrlConfig wrote them.
     */
    protected RegisterDeviceConfig(Parcel in) {
        super(in);
    }

    public static RegisterDeviceConfig fromJsonString(String jsonString) {
        try {
            return fromJson(new JSONObject(jsonString));
        } catch (JSONException exception) {
            throw new AnetworkException(ErrorCode.JSON_ERROR);
        }
    }

    /**
     * Unlike the refresh configs there are no defaults: a missing enable or url key raises
     * AnetworkException with JSON_ERROR.
     */
    public static RegisterDeviceConfig fromJson(JSONObject jsonObject) {
        try {
            RegisterDeviceConfig deviceConfig = new RegisterDeviceConfig();
            deviceConfig.enabled = jsonObject.getBoolean("enable");
            deviceConfig.url = RemoteUrl.fromJsonString(jsonObject.getString("url"));

            return deviceConfig;
        } catch (JSONException exception) {
            throw new AnetworkException(ErrorCode.JSON_ERROR);
        }
    }

    /**
     * create a default value for remote url config
     */
    public static RegisterDeviceConfig createDefault() {
        // Builds an enabled config with a fixed url; the catch swallows any exception and yields
        // null, so the result may be null.
        RegisterDeviceConfig registerDeviceConfig = null;
        try {
            registerDeviceConfig = new RegisterDeviceConfig();
            registerDeviceConfig.setEnabled(true);
            RemoteUrl remoteUrl = new RemoteUrl();
            remoteUrl.setUrl("http://sdk-api.example/register-device");
            registerDeviceConfig.setUrl(remoteUrl);
        } catch (Exception e) {
            registerDeviceConfig = null;
        }
        return registerDeviceConfig;
    }

    public static final Parcelable.Creator<RegisterDeviceConfig> CREATOR = new Parcelable.Creator<RegisterDeviceConfig>() {
        @Override
        public RegisterDeviceConfig createFromParcel(Parcel in) {
            return new RegisterDeviceConfig(in);
        }

        @Override
        public RegisterDeviceConfig[] newArray(int size) {
            return new RegisterDeviceConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Delegates fully, keeping the layout the Parcel constructor expects: flag byte, then url.
        super.writeToParcel(dest, flags);
    }
}
