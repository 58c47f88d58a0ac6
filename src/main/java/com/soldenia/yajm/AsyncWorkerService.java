/*
 * Receives job intents from alarms and from HandlerJob and handles them one at a time on the
 * IntentService worker thread. For the worker action it passes the intent's extras to
 * JobManager.executeBundle; it ignores other actions and only logs null ones.
 */
package com.soldenia.yajm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

public class AsyncWorkerService extends IntentService {
  public AsyncWorkerService() {
    super("AsyncWorkerService");
  }

  private void handleIntent(Intent intent) {
    String action;
    if (intent != null) {
      if ((action = intent.getAction()) != null) {
        switch (action) {
          case "com.example.yajm.ACTION.ASYNC_WORKER_SERVICE":
            Bundle extras = intent.getExtras();
            JobManager.getInstance().executeBundle(this,extras);
            break;
        }
      } else {
        JobUtils.log("YAJM", "Received action is null in AsyncWorkerService");
      }
    } else {
      JobUtils.log("YAJM", "Received intent is null in AsyncWorkerService");
    }
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent != null) {
      handleIntent(intent);
    }
  }

}
