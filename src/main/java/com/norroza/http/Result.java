package com.norroza.http;

/**
 * The outcome of a request: the data of a successful answer, or the error of a failed one.
 */
public class Result<T> {
    private final boolean successful;
    private final T data;
    private final Object error;

    public Result(boolean successful, T data, Object error) {
        this.successful = successful;
        this.data = data;
        this.error = error;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public T getData() {
        return data;
    }

    public Object getError() {
        return error;
    }
}
