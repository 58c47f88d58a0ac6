/*
 * Extends the enable flag with a RemoteUrl, adding it after the flag in both the JSON object and
 * the Parcel.
 */
package com.norroza.android.sdk.utility.config;

import android.os.Parcel;

import com.norroza.android.sdk.utility.model.RemoteUrl;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UrlConfig extends EnableConfig {
    protected RemoteUrl url;

    public UrlConfig() {
    }

    protected UrlConfig(Parcel in) {
        super(in);
        // Passes RemoteUrl's class loader so the parcelled url can be unmarshalled.
        url = in.readParcelable(RemoteUrl.class.getClassLoader());
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = super.toJsonObject();
        // Requires url to be set; with a null url this call throws.
        jsonObject.put("url", url.toJsonObject());
        return jsonObject;
    }

    public void setUrl(RemoteUrl url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RemoteUrl getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(url, flags);
    }
}
