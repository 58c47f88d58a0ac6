/*
 * Creators are asked in registration order; returning null passes the tag on to the next creator.
 */
package com.soldenia.yajm;

import android.support.annotation.NonNull;

public abstract class JobCreator {
  public abstract Job create(@NonNull String tag);
}
