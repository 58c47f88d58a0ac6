/*
 * Base class for user work. JobManager calls onPrepare, then runs call (which returns runJob's
 * result) on its executor under a timeout, then onFinish. An exception goes to onException and
 * turns the result into FAILURE. onCleanup always follows, and then onSuccess, onReschedule or
 * onFailure is chosen from the result.
 */
package com.soldenia.yajm;

import android.content.Context;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public abstract class Job implements Callable {
  private Context context;
  private JSONObject extras;
  private String jobId;

  public Context getContext() {
    return context;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  public JSONObject getExtras() {
    return extras;
  }

  public void setExtras(JSONObject extras) {
    this.extras = extras;
  }

  public void setJobId(String jobId) {
    this.jobId = jobId;
  }

  public Job() {
  }

  public abstract JobResult runJob() throws Exception;

  public abstract void onPrepare() throws Exception;

  public abstract void onFinish() throws Exception;

  public void onException(Exception ex) {
  }

  public abstract void onCleanup();

  public abstract void onSuccess();

  public abstract void onFailure();

  public abstract void onReschedule();

  public JobResult execute() throws Exception {
    return runJob();
  }

  @Override
  public Object call() throws Exception {
    return execute();
  }

}
