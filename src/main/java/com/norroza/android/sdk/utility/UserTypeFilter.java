package com.norroza.android.sdk.utility;

import com.norroza.android.sdk.utility.model.RemoteLogType;
import com.norroza.log.LogData;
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

        // Only USER records reach logcat, printed from a copy without the "type" key, since the
        // other sinks and the caller share the record's data; ADMIN records are dropped.
        if (logType.equals(RemoteLogType.USER)) {
            LogData data = new LogData();
            for (String key : record.getData()) {
                if (!key.equals("type")) {
                    data.put(key, record.getData().get(key));
                }
            }
            super.publish(new LogRecord.Builder(record.getTag(), record.getLevel(), record.getMessage(), record.getArgs())
                    .withData(data).withThrowable(record.getThrowable()).withTimestamp(record.getTimestamp()).build());
        } else if (logType.equals(RemoteLogType.ADMIN)) {
        }
    }
}
