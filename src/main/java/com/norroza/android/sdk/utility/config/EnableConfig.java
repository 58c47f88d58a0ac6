/*
 * Root of the config hierarchy: one enabled flag, written to JSON as enable and to a Parcel as a
 * single byte, which subclasses extend with their own fields.
 */
package com.norroza.android.sdk.utility.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.norroza.android.sdk.advertising.util.JsonProvider;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EnableConfig implements Parcelable, JsonProvider {
    protected boolean enabled;

    public EnableConfig() {
    }

    protected EnableConfig(Parcel in) {
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        enabled = in.readByte() != 0;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("enable", enabled);
        return jsonObject;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
    }
}
