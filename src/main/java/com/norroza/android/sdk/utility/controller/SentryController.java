package com.norroza.android.sdk.utility.controller;

import android.content.Context;
import android.content.Intent;

import com.norroza.android.sdk.utility.ProvisionAction;
import com.norroza.android.sdk.utility.config.LoggingSettings;
import com.norroza.android.sdk.utility.model.RemoteLogRecord;
import com.norroza.android.sdk.utility.util.ErrorReporter;
import com.norroza.android.sdk.utility.util.error.ErrorCode;

/**
 * While the provisioned LoggingSettings are enabled, reports each uncaught exception as an error
 * record before the handler that was there before it runs.
 */
public final class SentryController extends ControllerReceiver implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler previous;
    private boolean installed;

    public SentryController(Context context, String action) {
        super(action);
        register(context);
    }

    public static SentryController create(Context context) {
        return new SentryController(context, "com.norroza.S_I_F");
    }

    private void install(boolean enabled) {
        if (enabled && !installed) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        } else if (!enabled && installed) {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        installed = enabled;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ErrorReporter.report("ANETWORK_SDK", "sentry", null,
                new RemoteLogRecord(ErrorCode.UNKNOWN_ERROR, throwable, thread.getName()));
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (action.equals(intent.getAction())
                && ProvisionAction.PROVISION_SENTRY.equals(intent.getSerializableExtra("k_c_c"))) {
            LoggingSettings settings = intent.getParcelableExtra("data");
            install(settings.isEnabled());
        }
    }

    @Override
    public void unregister(Context context) {
        install(false);
        super.unregister(context);
    }
}
