package com.norroza.log;

import java.util.MissingFormatArgumentException;

public class LogRecord {

    private final String tag;
    private final LogData data;
    private final LogLevel level;
    private final String description;
    private final String message;
    private final Object[] args;
    private final Throwable throwable;
    private final long timestamp;

    private LogRecord(String tag, LogData data, LogLevel level, String description, String message,
                      Object[] args, Throwable throwable, long timestamp) {
        this.tag = tag;
        this.data = data;
        this.level = level;
        this.description = description;
        this.message = message;
        this.args = args;
        this.throwable = throwable;
        this.timestamp = timestamp;
    }

    public static String formatMessage(LogRecord record) {
        return format(record.getMessage(), record.getArgs());
    }

    /**
     * On MissingFormatArgumentException the raw message is returned, e.g. "%s=%s" with one
     * argument stays "%s=%s". Other format errors, and a null message, still throw.
     */
    public static String format(String message, Object[] keyValues) {
        try {
            message = String.format(message, keyValues);
        } catch (MissingFormatArgumentException exception) {
            // 무시
        }
        return message;
    }

    public String getTag() {
        return tag;
    }

    public LogData getData() {
        return data;
    }

    public LogLevel getLevel() {
        return level;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Never returns null, so formatting a record with no message gives an empty string.
     */
    public String getMessage() {
        return message == null ? "" : message;
    }

    /**
     * Never null when the record comes from Builder, since a null args array becomes an empty one.
     */
    public Object[] getArgs() {
        return args;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * {@link LogRecord}를 생성하는 Builder클래스
     */
    public static class Builder {
        private final String tag;
        private final LogLevel level;
        private final String message;
        private final Object[] args;
        private LogData data = null;
        private Throwable throwable;
        /**
         * Never set by any builder method, so description is always null.
         */
        private String description;
        /**
         * Stays 0 unless withTimestamp is called.
         */
        private long timestamp;

        public Builder(String tag, LogLevel level, String message, Object[] args) {
            this.tag = tag;
            this.level = level;
            this.message = message;
            if (args == null) {
                this.args = new Object[]{};
            } else {
                this.args = args;
            }
        }


        /**
         * The exception is created here, so its stack trace shows where the record was built.
         */
        public Builder withStackTrace() {
            this.throwable = new LoggingException();
            return this;
        }

        public Builder withTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder withData(LogData data) {
            this.data = data;
            return this;
        }

        /**
         * Replaces any trace set by withStackTrace, and the reverse, whichever is called last
         * wins.
         */
        public Builder withThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }

        public LogRecord build() {
            return new LogRecord(tag, data, level, description, message, args, throwable, timestamp);
        }

    }
}
