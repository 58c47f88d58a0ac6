/*
 * Runs onTick repeatedly on a Handler. start posts the task once, and each run ticks and then
 * reposts itself after delayMillis until stop clears the flag and drops the pending callback.
 */
package com.norroza.android.sdk.advertising.util;

import android.os.Handler;
import android.support.annotation.NonNull;

public abstract class RepeatingTask implements Runnable {

    private volatile boolean running;
    protected volatile long delayMillis;

    @NonNull
    protected final Handler handler;

    public RepeatingTask(@NonNull Handler handler) {
        this.handler = handler;
    }

    public abstract void onTick();

    public void start(long intervalMillis) {
        this.delayMillis = intervalMillis;
        // Calling start while already running only updates the interval, which takes effect at the
        // next repost.
        if (!running) {
            running = true;
            handler.post(this);
        }
    }

    public void stop() {
        // The pending callback is removed too, so a start that follows begins the only loop.
        running = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (running) {
            onTick();
            handler.postDelayed(this, delayMillis);
        }
    }
}
