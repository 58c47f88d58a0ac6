/*
 * Describes one scheduled job and hands it to JobManager's singleton when schedule() is called.
 * The job has a tag, a context, a start and end time, an exactness flag, JSON extras, a
 * recurrence, a scheduler kind and a persisted flag, all fixed once built. Instances come only
 * from the nested Builder. Static methods pass initialization, creator registration and
 * cancellation straight to JobManager. Two process-wide settings are kept here: a logging flag and
 * a default timeout.
 */
package com.soldenia.yajm;

import android.content.Context;
import android.support.annotation.NonNull;

import org.json.JSONObject;

public class JobRequest {
    private final String tag;
    private final Context context;
    private final long startMs;
    private final long endMs;
    private final boolean exact;
    private final JSONObject extras;
    private final ExecutionType recurrence;
    private final SchedulerType schedulerType;
    private final boolean persisted;

    /**
     * Static and process-wide; read through isLoggingEnabled.
     */
    private static boolean loggingEnabled = false;
    /**
     * Milliseconds, the longest JobManager waits for a job; process-wide and shared by every
     * request, since it is static.
     */
    private static long defaultTimeout = 10000;

    /**
     * Private, so every instance comes from Builder.build and gets the Builder's defaults for any
     * field left unset.
     */
    private JobRequest(String tag, Context context, long startMs, long endMs, boolean exact,
                       JSONObject extras, ExecutionType recurrence, SchedulerType schedulerType, boolean persisted) {
        this.tag = tag;
        this.context = context;
        this.startMs = startMs;
        this.endMs = endMs;
        this.exact = exact;
        this.extras = extras;
        this.recurrence = recurrence;
        this.schedulerType = schedulerType;
        this.persisted = persisted;
    }

    public static void setDefaultTimeout(long timeout) {
        defaultTimeout = timeout;
    }

    public static long getDefaultTimeout() {
        return defaultTimeout;
    }

    public static void initialize(Context context){
        JobManager.init(context);
    }

    public static void addCallback(JobCreator creator){
        JobManager.registerCreator(creator);
    }

    /**
     * Returns whatever JobManager returns for a ONE_OFF request. For any other recurrence the
     * chosen case skips the call and null is returned.
     */
    public String schedule(){
        String result = null;

        // The Builder has no setter for the scheduler type, so its requests always take the
        // HANDLER branch. The default branch throws only for enum values other than the two
        // listed.
        switch (schedulerType){
            case ALARM_MANAGER:
                if(recurrence.equals(ExecutionType.ONE_OFF)){
                    result = JobManager.getInstance().scheduleOneOffAlarm(tag, context, extras, startMs, endMs, exact);
                }
                break;
            case HANDLER:
                if(recurrence.equals(ExecutionType.ONE_OFF)){
                    result = JobManager.getInstance().scheduleOneOff(tag, context, extras, startMs, endMs, exact);
                }
                break;
            default:
                throw new RuntimeException("Bad scheduler type");
        }
        return result;
    }

    /**
     * Cancels by destroying the JobManager for this context.
     */
    public static void cancelAll(Context context){
        JobManager.destroy(context);
    }

    /**
     * Passes the tag on to JobManager.cancelByTag.
     */
    public static void cancelByTagExact(Context context, String tag) {
        JobManager.getInstance().cancelByTag(context, tag);
    }

    /**
     * Despite this method's name, the argument goes to JobManager.cancelJob as a job id.
     */
    public static void cancelByTag(Context context, String jobId) {
        JobManager.getInstance().cancelJob(context, jobId);
    }

    public static boolean isLoggingEnabled(){
        return loggingEnabled;
    }

    /**
     * Context and tag are fixed by the constructor. Unset numeric fields stay 0, flags stay false
     * and extras stays null, while recurrence starts as ONE_OFF and the scheduler as HANDLER.
     */
    public static class Builder {
        private final Context context;
        private final String tag;
        private long startMs;
        private long endMs;
        private boolean exact;
        private JSONObject extras;
        private ExecutionType recurrence = ExecutionType.ONE_OFF;
        private SchedulerType schedulerType = SchedulerType.HANDLER;
        private boolean persisted;

        public Builder(@NonNull Context context, @NonNull String tag) {
            this.context = context;
            this.tag = tag;
        }

        public Builder setStartMs(long startMs){
            this.startMs = startMs;
            return this;
        }

        public Builder setExtras(JSONObject extras){
            this.extras = extras;
            return this;
        }

        public Builder setExact(boolean exact){
            this.exact = exact;
            return this;
        }

        public Builder setEndMs(long endMs){
            this.endMs = endMs;
            return this;
        }

        public Builder setPersisted(boolean persisted){
            this.persisted = persisted;
            return this;
        }
        /**
         * Each call makes a new request from the Builder's current values, so one Builder can
         * produce several requests.
         */
        public JobRequest build() {
            return new JobRequest(tag, context, startMs, endMs, exact, extras, recurrence, schedulerType, persisted);
        }
    }
}
