/*
 * Returns the app-private SharedPreferences file in which JobStorage keeps every job's bundle.
 */
package com.soldenia.yajm;

import android.content.Context;
import android.content.SharedPreferences;

final class PreferencesProvider {
  public static SharedPreferences getPreferences(Context context) {
    return context.getSharedPreferences("anetwork_settings", Context.MODE_PRIVATE);
  }

}
