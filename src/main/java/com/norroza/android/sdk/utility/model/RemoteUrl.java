package com.norroza.android.sdk.utility.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norroza.android.sdk.advertising.util.JsonProvider;
import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.util.error.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server address, as JSON {"primary": url, "secondary": url}; the secondary url is optional and
 * falls back to the primary one.
 */
public class RemoteUrl implements Parcelable, JsonProvider {
    private String primaryUrl;
    private String secondaryUrl;

    public RemoteUrl() {
    }

    protected RemoteUrl(Parcel in) {
        primaryUrl = in.readString();
        secondaryUrl = in.readString();
    }

    public static RemoteUrl fromJsonString(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            RemoteUrl remoteUrl = new RemoteUrl();
            remoteUrl.primaryUrl = jsonObject.getString("primary");
            remoteUrl.secondaryUrl = jsonObject.optString("secondary", null);
            return remoteUrl;
        } catch (JSONException exception) {
            throw new AnetworkException(ErrorCode.JSON_ERROR);
        }
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject().put("primary", primaryUrl).putOpt("secondary", secondaryUrl);
    }

    public void setUrl(String url) {
        this.primaryUrl = url;
    }

    public String getPrimaryUrl() {
        return primaryUrl;
    }

    public String getSecondaryUrl() {
        return secondaryUrl != null && !secondaryUrl.isEmpty() ? secondaryUrl : primaryUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(primaryUrl);
        dest.writeString(secondaryUrl);
    }

    public static final Creator<RemoteUrl> CREATOR = new Creator<RemoteUrl>() {
        @Override
        public RemoteUrl createFromParcel(Parcel in) {
            return new RemoteUrl(in);
        }

        @Override
        public RemoteUrl[] newArray(int size) {
            return new RemoteUrl[size];
        }
    };
}
