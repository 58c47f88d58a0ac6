package com.norroza.android.sdk.utility.payload;

import com.norroza.android.sdk.advertising.util.JsonProvider;
import com.norroza.android.sdk.utility.model.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request body: the app's identity at the top level, to which subclasses add their part.
 */
public class BasePayload implements JsonProvider {

    private AppInfo baseInfo;

    public void setBaseInfo(AppInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public AppInfo getBaseInfo() {
        return baseInfo;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        return baseInfo.toJsonObject();
    }
}
