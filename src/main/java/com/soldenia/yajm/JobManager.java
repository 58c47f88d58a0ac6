/*
 * Schedules jobs, runs them when the worker service delivers them, and acts on their results.
 * Scheduling fills a bundle, gives it a job id, hands it to HandlerJob or AlarmJobScheduler and
 * saves it in JobStorage the first time. When AsyncWorkerService calls executeBundle, the stored
 * bundle is reloaded, a registered JobCreator builds the Job for its tag, and the job runs on the
 * executor under a timeout. The result goes out as a local broadcast that this same instance
 * receives after init and turns into a cancel or a reschedule. The executor, creators list and
 * jobs map are static and shared by all callers.
 */
package com.soldenia.yajm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

final class JobManager extends BroadcastReceiver {
  /**
   * Runs each Job's call on a pool thread so that runWithTimeout can stop waiting once the timeout
   * passes.
   */
  private static final ExecutorService executor = Executors.newCachedThreadPool();
  /**
   * volatile makes the double-checked locking in getInstance publish a fully built instance.
   */
  private static volatile JobManager instance;
  /**
   * Static, so creators registered before any instance exists are still used; runJob asks them in
   * this order.
   */
  private static final List<JobCreator> creators = new ArrayList<>();
  /**
   * Maps job id to HandlerJob for handler-scheduled jobs; values are typed Object, so readers
   * check instanceof before casting.
   */
  private static final Map<String, Object> jobs = new HashMap<>();

  private JobManager() {

  }

  public static JobManager getInstance() {
    if (instance == null) {
      synchronized (JobManager.class) {
        if (instance == null) {
          instance = new JobManager();
        }
      }
    }
    return instance;
  }

  /**
   * Blocks the calling worker thread for at most JobRequest.getDefaultTimeout() milliseconds. A
   * timeout, an interrupt or an exception from the job cancels the future and comes back wrapped,
   * which runJob treats as FAILURE.
   */
  private JobResult runWithTimeout(Job job) throws Exception {
    // Submit callable process to executor and wait for return value
    Future future = executor.submit(job);
    JobResult result;
    try {
      // set default timeout for job
      long timeout = JobRequest.getDefaultTimeout();
      result = (JobResult) future.get(timeout, TimeUnit.MILLISECONDS);
    } catch (Exception ex) {
      // Interrupts the pool thread if the job is still running; a job that ignores interrupts
      // keeps going after the failure is reported.
      future.cancel(true);
      throw new Exception(ex);
    }
    return result;
  }

  @Nullable
  private String getJobId(@NonNull Bundle bundle) {
    return bundle.getString("job_id");
  }

  /**
   * Starts from a new bundle with no job id, so every call creates a separate job with a freshly
   * generated id.
   */
  private String buildAndSchedule(@NonNull String tag,
                                  @NonNull Context context,
                                  @Nullable JSONObject extras,
                                  @NonNull ExecutionType type,
                                  @NonNull SchedulerType schedulerType,
                                  long startDelay,
                                  long endDelay,
                                  boolean persist,
                                  boolean networkRequired) {
    Bundle bundle = new Bundle();
    fillBundle(bundle, tag, type, schedulerType, startDelay, endDelay, persist, networkRequired, extras);
    return scheduleBundle(context, bundle);
  }

  /**
   * The request id that schedule returns is not used here; for periodic alarms it is already in
   * the bundle that scheduleBundle saves next.
   */
  private void scheduleAlarm(@NonNull Context context, Bundle bundle, @NonNull ExecutionType type, long startDelay, long endDelay, String jobId) {
    new AlarmJobScheduler(context, type, startDelay, endDelay, bundle,jobId).schedule();
  }

  /**
   * A null from start means the periodic job is already posted, so the map keeps its existing
   * entry.
   */
  private void scheduleHandler(@NonNull Context context, Bundle bundle, String jobId) {
    HandlerJob hj = HandlerJob.start(context, bundle);
    if (hj != null) jobs.put(jobId, hj);
  }

  public Object getJob(String jobId) {
    return jobs.get(jobId);
  }

  public String scheduleOneOff(@NonNull String tag, @NonNull Context context, JSONObject extras, long startDelay, long endDelay, boolean networkRequired) {
    return buildAndSchedule(tag, context, extras, ExecutionType.ONE_OFF, SchedulerType.HANDLER, startDelay, endDelay, false,networkRequired);
  }

  /**
   * Called from AsyncWorkerService's worker thread. It runs the stored copy of the bundle, not the
   * intent's extras, so a job already removed from storage does nothing and one marked canceled is
   * deleted instead of run. A missing job_id throws.
   */
  @WorkerThread
  void executeBundle(@NonNull Context context,Bundle extras) {
    Bundle bundle;
    bundle=getJobBundle(context,extras);
    if (bundle != null) {
      if (!handleCanceled(context,bundle)) runJob(context,bundle);
    }
  }

  /**
   * The stored bundle decides how to cancel: handler jobs are disabled, unposted and dropped from
   * the map, while alarm jobs have their alarm cancelled. The stored entry is removed afterwards,
   * including the canceled copy that cancelScheduled saves. An unknown id is only logged.
   */
  public void cancelJob(Context context, String jobId) {
    SharedPreferences prefs = PreferencesProvider.getPreferences(context);
    JobStorage storage = new JobStorage(prefs);
    String jobExtras = storage.load(jobId);
    if (jobExtras != null) {
      Bundle bundle = JobUtils.bundleFromJson(jobExtras);
      if (bundle != null) {
        SchedulerType schedulerType = SchedulerType.fromName(bundle.getString("scheduler_type"));
        switch (schedulerType) {
          case HANDLER:
            Object je = jobs.get(jobId);
            if (je instanceof HandlerJob) {
              HandlerJob entry = (HandlerJob) je;
              cancelHandler(entry, jobId);
            }
            break;
          case ALARM_MANAGER:
            cancelScheduled(context, jobExtras);
            break;
        }
        storage.remove(jobId);
      }
    } else {
      JobUtils.log("YAJM", "Job id does not exist");
    }
  }

  public HandlerJob getHandlerJob(String jobId) {
    return (HandlerJob) getJob(jobId);
  }

  /**
   * Mutates the bundle: it gains a job_id if it has none, and job_scheduled once it is saved. The
   * first call saves it; a rescheduled bundle reloaded from storage already has job_scheduled
   * true, so it is dispatched again without a second save.
   */
  String scheduleBundle(@NonNull Context context, @NonNull Bundle bundle) {

    String jobId = bundle.getString("job_id");
    if (jobId == null || jobId.isEmpty()) {
      jobId = generateJobId();
      bundle.putString("job_id", jobId);
    }
    SchedulerType type = SchedulerType.fromName(bundle.getString("scheduler_type"));
    switch (type) {
      case HANDLER:
        scheduleHandler(context, bundle, jobId);
        break;
      case ALARM_MANAGER:
        ExecutionType eType = ExecutionType.fromName(bundle.getString("exe_type"));
        // The casts unbox the stored Long values; a bundle missing either key fails here with a
        // NullPointerException.
        long startDelay = (long) bundle.get("start_delay");
        long endDelay = (long) bundle.get("end_delay");
        scheduleAlarm(context, bundle, eType, startDelay, endDelay, jobId);
        break;
      default:
        throw new RuntimeException("unknown Scheduler type");
    }

    if (!bundle.getBoolean("job_scheduled")) {
      bundle.putBoolean("job_scheduled", true);
      SharedPreferences prefs = PreferencesProvider.getPreferences(context);
      JobStorage storage = new JobStorage(prefs);
      storage.save(jobId, bundle);
    }
    return jobId;
  }

  public String scheduleOneOffAlarm(@NonNull String tag, @NonNull Context context, JSONObject extras, long startDelay, long endDelay, boolean networkRequired) {
    return buildAndSchedule(tag, context, extras, ExecutionType.ONE_OFF, SchedulerType.ALARM_MANAGER, startDelay, endDelay, false,networkRequired);
  }

  /**
   * Cancels alarm jobs matching the tag. The handler jobs are searched only when no stored alarm
   * was removed; their stored bundles go with them, and jobs with other tags stay.
   */
  public void cancelByTag(@NonNull Context context, @NonNull String tag) {
    SharedPreferences prefs = PreferencesProvider.getPreferences(context);
    JobStorage storage = new JobStorage(prefs);
    Map<String, String> scheduledJobs = storage.getAll();
    // Becomes true at the first removed alarm entry and stays true, because each key taken from
    // getAll is present when it is removed.
    boolean wasScheduledInStorage = false;
    for (String key : scheduledJobs.keySet()) {
      Bundle bundle = JobUtils.bundleFromJson(scheduledJobs.get(key));
      if (bundle != null) {
        if (bundle.containsKey("tag") && tag.equals(bundle.getString("tag"))) {
          // bundle was scheduled by Alarm Manager
          if (bundle.containsKey("alarm_manager_request_id")) {
            AlarmJobScheduler.cancel(context, bundle.getInt("alarm_manager_request_id"));
            wasScheduledInStorage = storage.remove(key);
          }
        }
      }
    }
    if (!wasScheduledInStorage) {
      // check if job was scheduled in jobs map by Handler
      Iterator<String> iterator = jobs.keySet().iterator();
      while (iterator.hasNext()) {
        String key = iterator.next();
        Object je = jobs.get(key);
        if (je instanceof HandlerJob) {
          HandlerJob entry = (HandlerJob) je;
          if (entry.getTag().equals(tag)) {
            HandlerJob.cancelCallbacks(entry);
            iterator.remove();
            storage.remove(key);
          }
        }
      }
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null) return;
    if (intent.getAction().equals("com.example.yajm.JOB_MANAGER")) {
      Bundle bundle = intent.getExtras();
      handleResult(context, bundle);
    }
  }

  /**
   * Order matters: the first creator to return a non-null Job for a tag wins.
   */
  public static void registerCreator(JobCreator creator) {
    creators.add(creator);
  }

  private String generateJobId() {
    return UUID.randomUUID().toString().replace("-", "");
  }

  /**
   * Must run before jobs finish, or their result broadcasts reach no receiver and no reschedule or
   * cleanup follows.
   */
  public static void init(Context context) {
    getInstance().registerLocalReceiver(context);
  }

  /**
   * Also cancels every job and clears storage, through unregisterLocalReceiver.
   */
  public static void destroy(Context context) {
    getInstance().unregisterLocalReceiver(context);
  }

  /**
   * Returns true for a bundle that cancelScheduled marked canceled, and deletes its stored entry
   * so later deliveries find nothing to run.
   */
  private boolean handleCanceled(Context context, Bundle bundle) {
    if (bundle.getBoolean("canceled")) {
      JobUtils.log("JobManager", "Scheduler canceled");
      SharedPreferences prefs = PreferencesProvider.getPreferences(context);
      JobStorage storage = new JobStorage(prefs);
      storage.remove(getJobId(bundle));
      return true;
    }
    return false;
  }

  /**
   * A bundle without alarm_manager_request_id yields 0 from getInt, so the cancel targets request
   * id 0. The bundle is saved back marked canceled with job_scheduled false, so a delivery still
   * in flight is skipped by executeBundle. Returns false only for null or unparsable JSON.
   */
  private boolean cancelScheduled(@NonNull Context context, @NonNull String bundleJson) {
    if (bundleJson == null) return false;
    Bundle bundle = JobUtils.bundleFromJson(bundleJson);
    if (bundle != null) {
      String scheduledJobId = bundle.getString("job_id");
      AlarmJobScheduler.cancel(context, bundle.getInt("alarm_manager_request_id"));

      SharedPreferences prefs = PreferencesProvider.getPreferences(context);
      JobStorage storage = new JobStorage(prefs);
      bundle.putBoolean("canceled", true);
      bundle.putBoolean("job_scheduled", false);
      storage.save(scheduledJobId, bundle);
      return true;
    }
    return false;
  }

  private Bundle getJobBundle(Context context, Bundle extras) {
    String jobId = getJobId(extras);
    if (jobId != null) {
      return loadBundle(context, jobId);
    }
    throw new RuntimeException("Job Id is null");
  }

  private String getStoredJson(Context context, String jobId) {
    SharedPreferences prefs = PreferencesProvider.getPreferences(context);
    JobStorage storage = new JobStorage(prefs);
    return storage.load(jobId);
  }

  private void registerLocalReceiver(Context context) {
    IntentFilter intentFilter = new IntentFilter("com.example.yajm.JOB_MANAGER");
    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
    lbm.registerReceiver(this, intentFilter);
  }

  /**
   * Null when no entry is stored for the id or when its JSON can't be parsed.
   */
  private Bundle loadBundle(Context context, String jobId) {
    String bundleJson = getStoredJson(context, jobId);
    return bundleJson != null ? JobUtils.bundleFromJson(bundleJson) : null;
  }

  private void unregisterLocalReceiver(Context context) {
    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
    lbm.unregisterReceiver(this);
    cancelAll(context);
  }

  /**
   * Runs on the worker thread and blocks for up to the job's timeout. It throws, and broadcasts
   * nothing, for an empty tag, a tag no creator accepts, invalid extras JSON or an UNKNOWN result.
   */
  @WorkerThread
  private void runJob(Context context, Bundle bundle) {
    JobResult result = null;
    String tag = bundle.getString("tag");
    Job job = null;
    if (tag != null && !tag.isEmpty()) {
      for (JobCreator creator : creators) {
        job = creator.create(tag);
        if (job != null) {
          break;
        }
      }
    } else {
      throw new RuntimeException("Job tag is not valid");
    }
    if (job != null) {
      job.setContext(context);
      job.setJobId(bundle.getString("job_id"));
      JSONObject extras = null;
      try {
        // A job saved without extras has no "extras" key; it runs with empty extras.
        extras = new JSONObject(bundle.getString("extras", "{}"));
      } catch (JSONException e) {
        throw new RuntimeException("wrong json");
      }
      job.setExtras(extras);
      try {
        job.onPrepare();
        result = runWithTimeout(job);
        job.onFinish();
      } catch (Exception e) {
        // Any failure in onPrepare, the run, the timeout or onFinish becomes FAILURE; onFinish is
        // skipped when an earlier step throws.
        result = JobResult.FAILURE;
        job.onException(e);
      } finally {
        job.onCleanup();
      }
      if (result.equals(JobResult.SUCCESS)) {
        job.onSuccess();
      } else if (result.equals(JobResult.RESCHEDULE)) {
        job.onReschedule();
      } else if (result.equals(JobResult.FAILURE)) {
        job.onFailure();
      } else {
        throw new RuntimeException("Unknown job result");
      }
      bundle.putString("job_result", result.name());
      broadcastResult(context, bundle);
    } else {
      throw new RuntimeException("Can't create job with this tag -> " + tag);
    }
  }

  /**
   * LocalBroadcastManager delivers on the main thread, so handleResult runs there and not on the
   * worker thread.
   */
  private void broadcastResult(Context context, Bundle bundle) {
    Intent intent = new Intent("com.example.yajm.JOB_MANAGER");
    intent.putExtras(bundle);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * SUCCESS cancels the job, even a periodic one. RESCHEDULE, or any non-success result of a
   * PERIODIC job, schedules the bundle again; anything else cancels it. Example: a PERIODIC job
   * returning FAILURE is rescheduled, while a ONE_OFF job returning FAILURE is cancelled and
   * removed from storage.
   */
  private void handleResult(@NonNull Context context, Bundle bundle) {
    ExecutionType type = ExecutionType.fromName(bundle.getString("exe_type"));
    JobResult result = JobResult.fromName(bundle.getString("job_result"));
    if (result.equals(JobResult.SUCCESS)) {
      bundle.putString("job_result", JobResult.SUCCESS.name());
      cancelJob(context, bundle.getString("job_id"));
    } else if (result.equals(JobResult.RESCHEDULE) || type.equals(ExecutionType.PERIODIC)) {
      bundle.putString("job_result", JobResult.RESCHEDULE.name());
      scheduleBundle(context, bundle);
    } else {
      bundle.putString("job_result", JobResult.FAILURE.name());
      cancelJob(context, bundle.getString("job_id"));
    }
  }

  /**
   * Cancels the alarm of every stored entry, disables and unposts every HandlerJob, then clears
   * the map and all storage. The clear also removes the canceled copies that cancelScheduled just
   * saved.
   */
  public void cancelAll(Context context) {
    SharedPreferences prefs = PreferencesProvider.getPreferences(context);
    JobStorage storage = new JobStorage(prefs);
    Map<String, String> scheduledJobs = storage.getAll();

    // loop and cancel all previous jobs
    for (String key : scheduledJobs.keySet()) {
      cancelScheduled(context, scheduledJobs.get(key));
    }

    //cancel all HandlerJobs
    for (Object je : jobs.values()) {
      if (je instanceof HandlerJob) {
        HandlerJob entry = (HandlerJob) je;
        entry.disable();
        HandlerJob.cancelCallbacks(entry);
      }
    }

    jobs.clear();
    storage.clear();
  }

  /**
   * Disabling as well as removing callbacks means a run that still executes logs and stops instead
   * of starting the service.
   */
  private void cancelHandler(HandlerJob entry, String jobId) {
    entry.disable();
    HandlerJob.cancelCallbacks(entry);
    jobs.remove(jobId);
  }

  /**
   * Sets every flag to its starting state: result UNKNOWN, not yet saved, not canceled, not yet
   * posted. Extras are stored as a JSON string.
   */
  private void fillBundle(@Nullable Bundle bundle, @NonNull String tag, @NonNull ExecutionType type, @NonNull SchedulerType schedulerType, long startDelay, long endDelay, boolean persist, boolean networkRequired, @Nullable JSONObject extras) {
    bundle.putString("tag", tag);
    bundle.putString("exe_type", type.name());
    bundle.putString("scheduler_type", schedulerType.name());
    bundle.putLong("start_delay", startDelay);
    bundle.putLong("end_delay", endDelay);
    bundle.putBoolean("persist", persist);
    bundle.putBoolean("network_req", networkRequired);
    bundle.putString("job_result", JobResult.UNKNOWN.name());
    bundle.putBoolean("job_scheduled", false);
    bundle.putBoolean("canceled", false);
    bundle.putBoolean("periodic_already_scheduled",false);
    if (extras != null) bundle.putString("extras", extras.toString());
  }

}
