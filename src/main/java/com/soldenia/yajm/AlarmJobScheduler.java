/*
 * Schedules a job's service start through AlarmManager. Each schedule call builds an Intent for
 * AsyncWorkerService that carries the bundle and wraps it in a PendingIntent keyed by a request id
 * from JobUtils.nextId. It then sets an elapsed-realtime wakeup alarm that fires startDelay from
 * now. For periodic jobs, the request id and a scheduled flag are written back into the caller's
 * bundle, which JobManager then saves, so the static cancel can later rebuild the matching
 * PendingIntent.
 */
package com.soldenia.yajm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

class AlarmJobScheduler {

  private String action;
  private final Bundle extras;
  private final ExecutionType type;
  private final long startDelay;
  private final long endDelay;
  private final Context context;
  private final String jobId;
  private AlarmManager alarmManager;

  /**
   * Uses the worker-service action that AsyncWorkerService dispatches on and that cancel also
   * assumes, so an alarm made here can be cancelled by its request id alone.
   */
  public AlarmJobScheduler(Context context, ExecutionType type, long startDelay, long endDelay, Bundle extras,String jobId) {
    this(context,
            type,
            startDelay,
            endDelay,
            extras,
            "com.example.yajm.ACTION.ASYNC_WORKER_SERVICE",jobId
    );
  }

  public AlarmJobScheduler(Context context, ExecutionType type, long startDelay, long endDelay, Bundle extras,String action,String jobId) {
    this.context = context;
    this.type = type;
    this.startDelay = startDelay;
    this.endDelay = endDelay;
    this.extras = extras;
    this.action = action;
    this.jobId=jobId;
    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
  }

  /**
   * The request id keeps alarms for different jobs from replacing each other, because extras don't
   * count when PendingIntents are matched.
   */
  private void scheduleOneOff(int requestId) {
    Intent intent = new Intent(context, AsyncWorkerService.class);
    intent.setAction(action);
    intent.putExtras(extras);
    PendingIntent pendingIntent = PendingIntent.getService(context, requestId, intent, PendingIntent.FLAG_ONE_SHOT);
    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + startDelay, pendingIntent);
  }

  public static void cancel(Context context, int requestId) {
    JobUtils.cancelAlarm(context, AsyncWorkerService.class, "com.example.yajm.ACTION.ASYNC_WORKER_SERVICE", requestId);
  }

  private void schedulePeriodic(int requestId) {
    Intent intent = new Intent(context, AsyncWorkerService.class);
    intent.setAction(action);
    intent.putExtras(extras);
    PendingIntent pendingIntent = PendingIntent.getService(context, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    // The first alarm fires startDelay after the call, counted from elapsed realtime as in
    // scheduleOneOff; a value of 0 or less fires it at once. endDelay is the repeat interval.
    alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + startDelay, endDelay, pendingIntent);
  }

  /**
   * Returns the request id used, or 0 when a periodic bundle is already flagged as scheduled and
   * no alarm is set. Example: a new periodic job gets id 7, stores 7 as alarm_manager_request_id
   * and sets the flag, so a second call with the same bundle returns 0. The long id is narrowed to
   * int.
   */
  public int schedule() {
    int id = 0;
    switch (type) {
      case ONE_OFF:
        id = (int) JobUtils.nextId();
        scheduleOneOff(id);
        break;
      case PERIODIC:
        if(!extras.getBoolean("periodic_already_scheduled")) {
          id = (int) JobUtils.nextId();
          extras.putInt("alarm_manager_request_id",id);
          extras.putBoolean("periodic_already_scheduled",true);
          schedulePeriodic(id);
        }
        break;
      default:
        throw new RuntimeException("undefined execution type");
    }
    return id;
  }

}
