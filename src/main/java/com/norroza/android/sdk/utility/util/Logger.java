package com.norroza.android.sdk.utility.util;

import android.view.View;

import com.norroza.android.sdk.utility.model.RemoteLogRecord;
import com.norroza.android.sdk.utility.model.RemoteLogType;
import com.norroza.android.sdk.utility.util.error.ErrorCode;
import com.norroza.log.LogData;
import com.norroza.log.LogLevel;
import com.norroza.log.LogRecord;

/**
 * The SDK's messages to the app developer. They are logged as "user" records, which the user-type
 * logcat filter shows while logcat is enabled.
 */
public final class Logger {

    public static void debug(String message) {
        log(LogLevel.DEBUG, message);
    }

    public static void warning(String message) {
        log(LogLevel.WARNING, message);
    }

    private static void log(LogLevel level, String message) {
        com.norroza.log.Logger.log(new LogRecord.Builder("ANETWORK_SDK", level, message, null)
                .withData(new LogData("type", RemoteLogType.USER.getLabel()))
                .withTimestamp(System.currentTimeMillis())
                .build());
    }

    /**
     * An id no other view of the app uses; it also tells ad requests apart.
     */
    public static int generateId() {
        return View.generateViewId();
    }

    /**
     * Whether a code, such as one in an error answer, is one of the SDK's USER errors.
     */
    public static boolean isUserError(int code) {
        for (ErrorCode errorCode : ErrorCode.values()) {
            if (errorCode.getCode() == code) {
                return errorCode.getType() == RemoteLogType.USER;
            }
        }
        return false;
    }

    /**
     * Only USER errors are handed to the app's ad listeners.
     */
    public static boolean shouldReport(RemoteLogRecord record) {
        return record.getType() == RemoteLogType.USER;
    }
}
