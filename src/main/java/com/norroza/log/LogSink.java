package com.norroza.log;

/**
 * {@link Logger} 가 로그를 전달하는 출력 대상
 */
public interface LogSink {

    /**
     * 로그를 기록한다. 등록 시 지정한 레벨 이상의 {@link LogRecord}만 전달된다.
     *
     * @param record {@link LogRecord}
     */
    void publish(LogRecord record);
}
