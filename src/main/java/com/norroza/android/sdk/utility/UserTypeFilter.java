package com.norroza.android.sdk.utility;

import com.norroza.android.sdk.utility.model.RemoteLogType;
import com.norroza.log.LogRecord;
import com.norroza.log.logcat.LogcatSink;

public final class UserTypeFilter extends LogcatSink {

    @Override
    public void publish(LogRecord record) {
        RemoteLogType logType = null;
        if(record.getData() != null) {
            String label = record.getData().get("type");
            logType = label == null ? null : RemoteLogType.fromLabel(label);
            if (logType == null) {
                logType = RemoteLogType.ADMIN;
            }
        }else {
            logType = RemoteLogType.ADMIN;
        }

        if (logType == null) {
            return;
        }

        // Only USER records reach logcat, with the "type" key stripped from their data first;
        // ADMIN records are dropped.
        if (logType.equals(RemoteLogType.USER)) {
            if (record.getData() != null) {
                record.getData().remove("type");
            }
            super.publish(record);
        } else if (logType.equals(RemoteLogType.ADMIN)) {
        }
    }
}
