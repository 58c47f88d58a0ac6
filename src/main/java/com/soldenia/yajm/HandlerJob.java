/*
 * Runs a job's service start on an in-process Handler instead of AlarmManager. start reuses the
 * HandlerJob that JobManager already holds for the job id, or makes a new one, and posts it. run
 * starts AsyncWorkerService with the bundle and, for periodic jobs, posts itself again after
 * end_delay. The enabled flag gates every run, so disabling the job and removing its callbacks
 * stops it.
 */
package com.soldenia.yajm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

class HandlerJob implements Runnable {
  private final Bundle extras;
  private final Context appContext;
  /**
   * Must be true for run to start the service; start sets it for fresh posts and disable clears
   * it.
   */
  private boolean enabled;
  private static final Class serviceClass = AsyncWorkerService.class;
  /**
   * Every post of this job goes through this Handler, so cancelCallbacks can remove it.
   */
  private final Handler handler;

  /**
   * The Handler binds to the calling thread's looper, so the first start for a job id must come
   * from a thread that has one.
   */
  private HandlerJob(@NonNull Context context, @NonNull Bundle extras) {
    appContext = context.getApplicationContext();
    this.extras = extras;
    enabled = false;
    handler = new Handler();
  }

  @Nullable
  public static HandlerJob start(@NonNull Context context, @NonNull Bundle bundle) {
    JobManager jobManager = JobManager.getInstance();
    String jobId = bundle.getString("job_id");
    HandlerJob handlerJob = jobManager.getHandlerJob(jobId);
    if (handlerJob == null) {
      handlerJob = new HandlerJob(context, bundle);
    }

    long startDelay = bundle.getLong("start_delay");
    JobResult result = JobResult.fromName(bundle.getString("job_result"));
    boolean alreadyScheduled = bundle.getBoolean("periodic_already_scheduled");
    if (!alreadyScheduled) {
      Handler handler = handlerJob.handler;
      if (result.equals(JobResult.RESCHEDULE)) {
        bundle.putString("job_result", JobResult.UNKNOWN.name());
        long delay = bundle.getLong("end_delay");
        handler.postDelayed(handlerJob, delay);
      } else {
        handlerJob.setEnabled(true);
        if (startDelay <= 0) {
          handler.post(handlerJob);
        } else {
          handler.postDelayed(handlerJob, startDelay);
        }
      }
    } else {
      return null;
    }
    return handlerJob;
  }

  public static void cancelCallbacks(HandlerJob handlerJob) {
    // A posted runnable is removed only through the Handler that posted it.
    handlerJob.handler.removeCallbacks(handlerJob);
  }

  @Nullable
  public String getTag() {
    return extras.getString("tag");
  }

  public void setEnabled(boolean status) {
    enabled = status;
  }

  public void disable() {
    enabled = false;
  }

  @Override
  public void run() {
    if (enabled) {
      Intent intent = new Intent(appContext, serviceClass);
      intent.setAction("com.example.yajm.ACTION.ASYNC_WORKER_SERVICE");
      intent.putExtras(extras);
      appContext.startService(intent);

      // Reads from the job's own bundle, so a periodic job keeps posting itself every end_delay
      // until it is disabled or its callbacks are removed.
      ExecutionType type = ExecutionType.fromName(extras.getString("exe_type"));
      long delay = extras.getLong("end_delay");
      boolean jobAlreadyScheduled=extras.getBoolean("job_scheduled");
      if (type.equals(ExecutionType.PERIODIC)) {
        handler.postDelayed(this, delay);
        if(!jobAlreadyScheduled)extras.putBoolean("periodic_already_scheduled",true);
        //mark the periodic job as already posted
      }
    } else {
      JobUtils.log("HANDLER_WORKER", "Job canceled");
    }
  }
}
