/*
 * Turns an error reply into an AdErrorSource. It keeps the top-level ok flag and wraps the nested
 * error code and message in a RemoteLogRecord.
 */
package com.norroza.android.sdk.advertising.parser.response;

import com.norroza.android.sdk.advertising.parcel.AdErrorSource;
import com.norroza.android.sdk.advertising.parser.AbstractResponse;
import com.norroza.android.sdk.utility.model.FlagParcelable;
import com.norroza.android.sdk.utility.model.RemoteLogRecord;
import com.norroza.android.sdk.utility.model.RemoteLogType;
import com.norroza.android.sdk.utility.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorResponseParser extends AbstractResponse {

    /**
     * Codes that Logger.isUserError accepts are tagged USER; every other code is tagged ADMIN.
     */
    private RemoteLogType roleFor(int code) {
        return Logger.isUserError(code) ? RemoteLogType.USER : RemoteLogType.ADMIN;
    }

    public FlagParcelable parse(JSONObject jsonObject) throws JSONException {
        AdErrorSource errorSource = new AdErrorSource();
        errorSource.setEnabled(jsonObject.getBoolean("ok"));
        // A missing error object, or a missing code or message inside it, throws JSONException.
        JSONObject errorJsonObject = jsonObject.getJSONObject("error");
        int code = errorJsonObject.getInt("code");
        String message = errorJsonObject.getString("message");
        // The record's source label is this class's simple name, ErrorResponseParser, and its
        // fourth argument is passed as null.
        errorSource.setError(new RemoteLogRecord(code, message, roleFor(code), null, getClass().getSimpleName()));
        return errorSource;
    }
}
