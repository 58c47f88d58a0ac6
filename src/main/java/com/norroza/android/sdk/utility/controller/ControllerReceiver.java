/*
 * Base for controllers that listen for one local-broadcast action: register subscribes once
 * through LocalBroadcastManager, and unregister removes the subscription and cancels scheduled
 * jobs; retryCount, jobId and getRetryDelay are left for subclasses to use.
 */
package com.norroza.android.sdk.utility.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.CallSuper;
import android.support.v4.content.LocalBroadcastManager;

import com.norroza.android.sdk.advertising.util.CommonUtils;
import com.soldenia.yajm.JobRequest;

public abstract class ControllerReceiver extends BroadcastReceiver {

    protected final String action;
    protected int retryCount = 0;
    protected String jobId;
    /**
     * Guards register so repeated calls do not add the same receiver twice; unregister clears it
     * so a later register subscribes again.
     */
    private boolean registered = false;

    public ControllerReceiver(String action) {
        this.action = action;
    }

    // Backoff delay capped at one hour, scaled by ten and offset by ten seconds
    protected long getRetryDelay(int attempt) {
        // At the one-hour cap the result is 3600000 * 10 + 10000 = 36010000 ms.
        return Math.min(CommonUtils.backoffDelay(attempt), 3600000L) * 10 + 10000L;
    }

    @CallSuper
    protected void register(Context context) {
        if (!registered) {
            IntentFilter filter = new IntentFilter(action);
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            manager.registerReceiver(this, filter);
            registered = true;
        }
    }

    /**
     * Does nothing, so subclasses that pass other actions to super simply ignore those intents.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    @CallSuper
    public void unregister(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        registered = false;
        cancelJobs(context);
    }

    public void cancelJobs(Context context) {
        JobRequest.cancelByTag(context, jobId);
    }
}
