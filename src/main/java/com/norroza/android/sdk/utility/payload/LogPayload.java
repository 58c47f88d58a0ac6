package com.norroza.android.sdk.utility.payload;

import com.norroza.android.sdk.utility.model.RemoteLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A remote log body: the app's identity and the record under "log".
 */
public class LogPayload extends BasePayload {

    private RemoteLog log;

    public void setLog(RemoteLog log) {
        this.log = log;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        return super.toJsonObject().put("log", log.toJsonObject());
    }
}
