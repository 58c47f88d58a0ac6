/*
 * Helpers shared by the schedulers and JobManager: request ids for alarms, conversion of job
 * bundles to and from JSON for storage, alarm cancellation and gated logging.
 */
package com.soldenia.yajm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

class JobUtils {
  /**
   * Held only in memory, so it starts again at 1 in each new process.
   */
  private static final AtomicLong idCounter = new AtomicLong(1L);

  /**
   * Returns the current value and advances it with a compare-and-set loop, so concurrent callers
   * get different ids. Ids run from 1 to Long.MAX_VALUE - 1 and then wrap to 1. Example: with the
   * counter at 1, the call returns 1 and stores 2.
   */
  public static long nextId() {
    long id, next;
    do {
      id = idCounter.get();
      next = id + 1;
      if (next > Long.MAX_VALUE - 1) { // Don't overflow
        next = 1;
      }
    }
    while (!idCounter.compareAndSet(id, next));
    return id;
  }

  /**
   * Keeps only the known job keys, each read with its expected type. Any other key, such as
   * periodic_already_scheduled, is dropped, so it later reads back as false. Returns null for null
   * input or malformed JSON.
   */
  public static Bundle bundleFromJson(String extras) {
    if (extras == null) return null;
    Bundle bundle = new Bundle();
    try {
      JSONObject json = new JSONObject(extras);
      Iterator<String> iterator = json.keys();
      while (iterator.hasNext()) {
        String key = iterator.next();
        if (key.equals("tag") || key.equals("exe_type") || key.equals("scheduler_type")
                || key.equals("extras") || key.equals("job_result") || key.equals("job_id")) {
          bundle.putString(key, json.getString(key));
        } else if (key.equals("start_delay") || key.equals("end_delay")) {
          bundle.putLong(key, json.getLong(key));
        } else if (key.equals("persist") || key.equals("network_req") || key.equals("job_scheduled")
                || key.equals("canceled")) {
          bundle.putBoolean(key, json.getBoolean(key));
        } else if (key.equals("alarm_manager_request_id")) {
          bundle.putInt(key, json.getInt(key));
        }
      }
    } catch (JSONException e) {
      logError("json error, " + e.getMessage());
      return null;
    }
    return bundle;
  }

  /**
   * Long values are written as strings, so start_delay 5000 becomes "5000"; bundleFromJson reads
   * them back with getLong, which accepts numeric strings. Nested bundles are converted
   * recursively, and any unsupported value type throws.
   */
  public static JSONObject bundleToJson(Bundle bundle) throws JSONException {
    JSONObject json = new JSONObject();
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      if (value instanceof Tagged) {
        json.put(key, ((Tagged) value).getTag());
      } else if (value instanceof Bundle) {
        json.put(key, bundleToJson((Bundle) value));
      } else if (value instanceof String || value instanceof Boolean) {
        json.put(key, value);
      } else if (value instanceof Integer) {
        json.put(key, (int) value);
      } else if (value instanceof Double) {
        json.put(key, (double) value);
      } else if (value instanceof Long) {
        json.put(key, String.valueOf(value));
      } else {
        throw new RuntimeException("cant convert " + value + " to json");
      }
    }
    return json;
  }

  /**
   * Rebuilds a PendingIntent that matches the scheduled one by component, action and request code
   * (extras don't count), so AlarmManager removes that alarm.
   */
  public static <T> void cancelAlarm(Context context, Class<T> service, String action, int requestId) {
    Intent intent = new Intent(context, service);
    intent.setAction(action);
    PendingIntent pi = PendingIntent.getService(context, requestId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    pi.cancel();
    alarmManager.cancel(pi);
  }

  public static void log(String tag, String message) {
    if (JobRequest.isLoggingEnabled()) {
      Log.d(tag, message);
    }
  }

  public static String bundleToString(Bundle bundle) throws JSONException {
    return "" + bundleToJson(bundle);
  }

  public static void logError(String message) {
    JobUtils.log("YAJM", message);
  }

}
