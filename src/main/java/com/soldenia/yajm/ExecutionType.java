/*
 * Tells jobs that run once from jobs that repeat every end_delay; fromName maps a stored name back
 * by exact, case-sensitive match and throws on null, empty or unknown names.
 */
package com.soldenia.yajm;

import android.support.annotation.NonNull;

public enum ExecutionType {
  ONE_OFF,
  PERIODIC;

  public static ExecutionType fromName(@NonNull String name) {
    if (name != null) {
      if (!name.isEmpty()) {
        for (ExecutionType type : values()) {
          if (type.name().equals(name)) {
            return type;
          }
        }
      }
      throw new RuntimeException("Unknown name for execution type provided");
    }
    throw new RuntimeException("String name is null");
  }
}
