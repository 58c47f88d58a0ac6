package com.norroza.android.sdk.utility.util;

import com.norroza.android.sdk.utility.model.RemoteLogRecord;
import com.norroza.android.sdk.utility.model.RemoteLogType;
import com.norroza.log.LogData;
import com.norroza.log.Logger;

public final class ErrorReporter {

    /**
     * Logs the record as an ERROR with its "code", "type" and "source", which the remote log sink
     * sends on and the user-type logcat filter shows for USER errors.
     *
     * @param data more key/value data to send along, or null
     */
    public static void report(String tag, String source, LogData data, RemoteLogRecord record) {
        LogData logData = data != null ? data : new LogData();
        logData.put("code", String.valueOf(record.getCode()));
        logData.put("type", (record.getType() != null ? record.getType() : RemoteLogType.ADMIN).getLabel());
        logData.put("source", source != null ? source : record.getExtra());
        Logger.error(tag, record.getMessage(), logData);
    }
}
