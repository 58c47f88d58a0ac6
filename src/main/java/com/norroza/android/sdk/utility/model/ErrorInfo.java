package com.norroza.android.sdk.utility.model;

/**
 * An error as a code and a message.
 */
public interface ErrorInfo {
    int getCode();

    String getMessage();
}
