/*
 * Keeps one JSON string per job id in SharedPreferences, converting bundles with
 * JobUtils.bundleToString on save. Writes use apply, so the in-memory view changes at once and the
 * disk write happens later. save prints the error and drops any bundle it can't convert, and
 * remove reports whether the id was present.
 */
package com.soldenia.yajm;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Map;

import org.json.JSONException;

final class JobStorage {
  private final SharedPreferences preferences;

  public JobStorage(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  public Map<String, String> getAll() {
    return (Map<String, String>) preferences.getAll();
  }

  public void save(String jobId, Bundle extras) {
    try {
      String bundleJson = JobUtils.bundleToString(extras);
      preferences.edit().putString(jobId, bundleJson).apply();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public boolean remove(String jobId) {
    if (contains(jobId)) {
      preferences.edit().remove(jobId).apply();
      return true;
    } else {
      return false;
    }
  }

  public String load(String jobId) {
    return preferences.getString(jobId, null);
  }

  public void clear() {
    preferences.edit().clear().apply();
  }

  public boolean contains(String jobId) {
    return preferences.contains(jobId);
  }

}
