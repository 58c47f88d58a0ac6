package com.norroza.log.logcat;

import android.util.Log;

import com.norroza.log.JsonUtils;
import com.norroza.log.LogData;
import com.norroza.log.LogRecord;
import com.norroza.log.LogSink;

import org.json.JSONException;

public class LogcatSink implements LogSink {

    public LogcatSink() {
    }

    /**
     * Empty or null data gives "", so the log line then just ends in a trailing newline.
     */
    private String formatData(LogData data) {
        String extra = "";
        if (data != null && data.size() > 0) {
            try {
                // Pretty-prints the JSON with an indent of 3 spaces.
                extra = JsonUtils.mapToJson(data.toMap()).toString(3);
            } catch (JSONException exception) {
                // 무시
            }
        }
        return extra;
    }

    @Override
    public void publish(LogRecord record) {
        String extra = formatData(record.getData());

        switch (record.getLevel()) {
            case DEBUG:
                Log.d(record.getTag(), LogRecord.formatMessage(record) + "\n" + extra);
                break;
            case INFO:
                Log.i(record.getTag(), LogRecord.formatMessage(record) + "\n" + extra);
                break;
            case WARNING:
                Log.w(record.getTag(), LogRecord.formatMessage(record) + "\n" + extra);
                break;
            case ERROR:
                Log.e(record.getTag(), LogRecord.formatMessage(record) + "\n" + extra);
                break;
            // FATAL goes through Log.wtf with the record's throwable and leaves out the key/value
            // data, unlike the other levels.
            case FATAL:
                Log.wtf(record.getTag(), LogRecord.formatMessage(record), record.getThrowable());
                break;
        }
    }
}
