/*
 * Adds three refresh intervals to UrlConfig and carries them in both JSON and Parcel forms. The
 * fields are package-private so subclasses in this package fill them directly while parsing,
 * bypassing the setters.
 */
package com.norroza.android.sdk.utility.config;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RefreshConfig extends UrlConfig {
    long refreshTime;
    long errorRefreshTime;
    long sampleRefreshTime;

    public RefreshConfig() {
    }

    /**
     * Reads refreshTime, errorRefreshTime and sampleRefreshTime after the flag and url, in the
     * same order writeToParcel writes them; swapping any two would silently mix up intervals.
     */
    protected RefreshConfig(Parcel in) {
        super(in);
        refreshTime = in.readLong();
        errorRefreshTime = in.readLong();
        sampleRefreshTime = in.readLong();
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = super.toJsonObject();
        // These key names match those AdApiConfig and AdServiceConfig read back in fromJson.
        jsonObject.put("refresh_time", refreshTime);
        jsonObject.put("error_refresh_time", errorRefreshTime);
        jsonObject.put("sample_refresh_time", sampleRefreshTime);
        return jsonObject;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public void setErrorRefreshTime(long errorRefreshTime) {
        this.errorRefreshTime = errorRefreshTime;
    }

    public long getErrorRefreshTime() {
        return errorRefreshTime;
    }

    public void setSampleRefreshTime(long sampleRefreshTime) {
        this.sampleRefreshTime = sampleRefreshTime;
    }

    public long getSampleRefreshTime() {
        return sampleRefreshTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(refreshTime);
        dest.writeLong(errorRefreshTime);
        dest.writeLong(sampleRefreshTime);
    }
}
