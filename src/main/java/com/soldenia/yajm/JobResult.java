/*
 * Outcome a job returns, carried in the bundle by name. UNKNOWN is the value set before a run, and
 * fromName throws on null, empty or unknown names.
 */
package com.soldenia.yajm;

import android.support.annotation.NonNull;

public enum JobResult {
  SUCCESS,
  RESCHEDULE,
  FAILURE,
  UNKNOWN;

  public static JobResult fromName(@NonNull String name) {
    if (name != null) {
      if (!name.isEmpty()) {
        for (JobResult type : values()) {
          if (type.name().equals(name)) {
            return type;
          }
        }
      }
      throw new RuntimeException("Unknown name for JobResult type provided");
    }
    throw new RuntimeException("String name is null");
  }
}
