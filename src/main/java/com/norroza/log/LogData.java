package com.norroza.log;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LogData implements Iterable<String> {

    private Bundle bundle;

    /**
     * Reads the arguments as key, value pairs; an odd trailing key is dropped, e.g. ("a","1","b")
     * stores only a=1.
     */
    public LogData(String... keyVal) {
        for (int i = 0; i < (keyVal.length / 2) * 2; i += 2) {
            put(keyVal[i], keyVal[i + 1]);
        }
    }

    /**
     * The Bundle is made lazily, so a LogData with no entries holds none.
     */
    private Bundle ensureBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    public String get(String key) {
        return ensureBundle().getString(key);
    }

    public Map<String, String> toMap() {
        Map<String, String> params = new HashMap<>();
        for (String key : ensureBundle().keySet()) {
            // bundle is non-null here because ensureBundle() has just run.
            params.put(key, bundle.getString(key));
        }
        return params;
    }

    public void put(String key, String value) {
        ensureBundle().putString(key, value);
    }

    public int size() {
        // Reads the field directly so that asking for the size does not create a Bundle.
        return bundle == null ? 0 : bundle.size();
    }

    public void remove(String key) {
        ensureBundle().remove(key);
    }

    @Override
    public Iterator<String> iterator() {
        return ensureBundle().keySet().iterator();
    }
}
