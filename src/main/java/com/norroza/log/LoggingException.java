package com.norroza.log;

/**
 * WARNING, ERROR 로그에 호출 위치의 stack trace를 담기 위한 예외
 */
public class LoggingException extends Exception {
}
