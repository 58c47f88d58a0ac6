/*
 * Builds a RegisterDataParcel from a registration response, taking the enabled state from ok and
 * the stored value from device_token.
 */
package com.norroza.android.sdk.utility.config.parse;

import com.norroza.android.sdk.advertising.parser.AbstractResponse;
import com.norroza.android.sdk.utility.model.FlagParcelable;
import com.norroza.android.sdk.utility.model.response.RegisterDataParcel;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterResponseParser extends AbstractResponse {

    public FlagParcelable parse(JSONObject json) throws JSONException {
        RegisterDataParcel dataParcel = new RegisterDataParcel();
        dataParcel.setEnabled(json.getBoolean("ok"));
        // getString throws JSONException if device_token is absent, so a response without a token
        // fails parsing.
        dataParcel.setValue(json.getString("device_token"));
        return dataParcel;
    }
}
