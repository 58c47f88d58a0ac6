/*
 * Contract for objects that can render themselves as a JSONObject.
 */
package com.norroza.android.sdk.advertising.util;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonProvider {
    JSONObject toJsonObject() throws JSONException;
}
