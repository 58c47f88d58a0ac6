/*
 * Broadcast receiver whose onReceive is empty, so any broadcast it gets is ignored.
 */
package com.soldenia.yajm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootHandler extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {

  }
}
