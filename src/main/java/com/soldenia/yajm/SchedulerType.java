/*
 * Chooses whether a job is posted on an in-process HandlerJob or set as an AlarmManager alarm;
 * fromName maps a stored name back and throws on null, empty or unknown names.
 */
package com.soldenia.yajm;

import android.support.annotation.NonNull;

public enum SchedulerType {
  HANDLER,
  ALARM_MANAGER;

  public static SchedulerType fromName(@NonNull String name) {
    if (name != null) {
      if (!name.isEmpty()) {
        for (SchedulerType type : values()) {
          if (type.name().equals(name)) {
            return type;
          }
        }
      }
      throw new RuntimeException("Unknown name for SchedulerType type provided");
    }
    throw new RuntimeException("String name is null");
  }
}
