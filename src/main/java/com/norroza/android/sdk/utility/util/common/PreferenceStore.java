package com.norroza.android.sdk.utility.util.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.norroza.android.sdk.advertising.util.JsonProvider;

import org.json.JSONException;

/**
 * A private preferences file that keeps objects as their JSON text, which their fromJsonString
 * reads back.
 */
public final class PreferenceStore {

    private final SharedPreferences preferences;

    public PreferenceStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Null when nothing is stored under the key.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void put(String key, JsonProvider value) throws JSONException {
        preferences.edit().putString(key, value.toJsonObject().toString()).apply();
    }
}
