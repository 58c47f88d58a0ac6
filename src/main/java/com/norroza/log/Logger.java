package com.norroza.log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 등록된 {@link LogSink}로 로그를 전달하는 싱글톤 로거
 */
public class Logger {
    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built Logger.
     */
    private static volatile Logger instance;
    private Map<LogSink, LogLevel> sinks = new HashMap<>();
    /**
     * Lowest level any registered sink wants; starts at ERROR and only ever moves down as sinks
     * are added.
     */
    private LogLevel minLevel = LogLevel.ERROR;
    /**
     * Starts false, so nothing reaches any sink until enable() is called.
     */
    private boolean enabled;

    private Logger() {

    }

    public static Logger getInstance() {
        if (instance == null) {
            synchronized (Logger.class) {
                if (instance == null) {
                    instance = new Logger();
                }
            }
        }
        return instance;
    }


    /**
     * 로그를 출력할 대상을 등록한다. {@link LogSink}를 구현하여
     * 별도의 로그 출력 Sink를 구현할 수 있으며 아래와 같이 호출한다.
     * {@code
     *     Logger.addSink(new LogcatSink(), LogLevel.INFO);
     * }
     *
     * @param sink  로그를 출력할 {@link LogSink}
     * @param level 해당 Sink를 통해 출력될 {@link LogLevel}, null이면 {@link LogLevel#ERROR}
     */
    public static void addSink(LogSink sink, LogLevel level) {
        // Registering a sink does not enable logging; enable() must still be called.
        getInstance().registerSink(sink, level);
    }

    /**
     * {@link LogRecord}를 등록된 sink로 보낸다.
     *
     * @param record {@link LogRecord}
     */
    public static void log(LogRecord record) {
        getInstance().dispatch(record);
    }

    /**
     * {@link LogLevel#DEBUG} 로그를 출력한다.
     *
     * @param tag 로그 태그
     * @param message 사용자 메시지 (포맷 문자열)
     * @param keyVals 메시지 포맷 인자 #Optional
     */
    public static void debug(String tag, String message, Object... keyVals) {
        getInstance().logDebug(tag, message, keyVals);
    }

    /**
     * {@link LogLevel#INFO} 로그를 출력하며 Key/Value 데이터를 함께 전달할 수 있다.
     *
     * @param tag 로그 태그
     * @param message 사용자 메시지
     * @param keyVals 로깅하고자 하는 key/value값 #Optional
     */
    public static void info(String tag, String message, LogData keyVals) {
        getInstance().logInfo(tag, message, keyVals);
    }

    /**
     * {@link LogLevel#WARNING} 로그를 출력하며 Key/Value 데이터를 함께 전달할 수 있다.
     *
     * @param tag 로그 태그
     * @param message 사용자 메시지
     * @param keyVals 로깅하고자 하는 key/value값 #Optional
     */
    public static void warning(String tag, String message, LogData keyVals) {
        getInstance().logWarning(tag, message, keyVals);
    }

    public static void warning(String tag, String message, Object... keyVals) {
        getInstance().logWarning(tag, message, keyVals);
    }

    /**
     * {@link LogLevel#ERROR}를 출력하며 Key/Value 데이터를 함께 전달할 수 있다.
     *
     * @param tag 로그 태그
     * @param message 사용자 메시지
     * @param keyVals 로깅하고자 하는 key/value값 #Optional
     */
    public static void error(String tag, String message, LogData keyVals) {
        getInstance().logError(tag, message, keyVals);
    }

    public static void error(String tag, String message, Object... keyVals) {
        getInstance().logError(tag, message, keyVals);
    }

    /**
     * 로깅을 활성화해야 등록된 {@link LogSink}에 로그를 출력한다.
     */
    public static void enable() {
        getInstance().setEnabled(true);
    }

    public static void disable() {
        getInstance().setEnabled(false);
    }

    public static void removeSink(LogSink sink) {
        getInstance().detachSink(sink);
    }

    /**
     * Does the same as log(): the record goes to the sinks without the level and stack-trace
     * handling of emit.
     */
    public static void logRecord(LogRecord record) {
        getInstance().forward(record);
    }

    private void dispatch(LogRecord record) {
        notifySinks(record);
    }

    private void forward(LogRecord record) {
        notifySinks(record);
    }

    /**
     * keyVals feed the message format; data carries key/value pairs shown separately by sinks.
     */
    private void emit(String tag, LogLevel level, LogData data, String message, Object... keyVals) {
        if (!enabled) {
            return;
        }

        // Cheap early exit before building a record: if no sink wants this level, nothing is
        // created. A null level skips this check.
        if (level != null && level.ordinal() < minLevel.ordinal()) {
            return;
        }

        LogRecord.Builder builder = new LogRecord.Builder(tag, level, message, keyVals)
                .withData(data)
                .withTimestamp(new Date().getTime());

        // Only WARNING and ERROR get a LoggingException attached so sinks can show the call site;
        // FATAL does not get one here.
        if (level == LogLevel.ERROR || level == LogLevel.WARNING) {
            builder.withStackTrace();
        }
        notifySinks(builder.build());
    }

    /**
     * Not synchronized, unlike the other methods that touch sinks, and minLevel is not raised back
     * when a sink is removed.
     */
    public void detachSink(LogSink sink) {
        this.sinks.remove(sink);
    }

    private synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void logDebug(String tag, String message, Object... keyValue) {
        emit(tag, LogLevel.DEBUG, null, message, keyValue);
    }

    private void logInfo(String tag, String message, LogData kvData) {
        // No format arguments are passed, so the message is used as is and a '%' in it is not
        // expanded.
        emit(tag, LogLevel.INFO, kvData, message);
    }

    private void logWarning(String tag, String message, LogData kvData) {
        emit(tag, LogLevel.WARNING, kvData, message);
    }

    private void logWarning(String tag, String message, Object... keyValue) {
        emit(tag, LogLevel.WARNING, null, message, keyValue);
    }

    private void logError(String tag, String message, LogData kvData) {
        emit(tag, LogLevel.ERROR, kvData, message);
    }

    private void logError(String tag, String message, Object... keyValue) {
        emit(tag, LogLevel.ERROR, null, message, keyValue);
    }

    /**
     * Each sink receives the record only if the record's level is at or above that sink's own
     * level, e.g. an INFO sink gets WARNING but not DEBUG.
     */
    private synchronized void notifySinks(LogRecord record) {
        if (!enabled) {
            return;
        }
        for (LogSink sink : sinks.keySet()) {
            LogLevel logLevel = sinks.get(sink);
            if (logLevel == null) {
                continue;
            }
            // record.getLevel() must not be null here, or this throws; records given to log() or
            // logRecord() need a level.
            if (logLevel.ordinal() <= record.getLevel().ordinal()) {
                sink.publish(record);
            }
        }
    }

    /**
     * A null level means ERROR. Registering the same sink again replaces its level.
     */
    private synchronized void registerSink(LogSink sink, LogLevel minLogLevel) {
        if (minLogLevel == null) {
            minLogLevel = LogLevel.ERROR;
        }
        if (minLogLevel.ordinal() < minLevel.ordinal()) {
            minLevel = minLogLevel;
        }

        sinks.put(sink, minLogLevel);
    }
}
