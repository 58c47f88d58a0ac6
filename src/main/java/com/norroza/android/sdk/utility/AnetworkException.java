/*
 * Unchecked exception for the SDK that carries either an ErrorCode, whose message becomes the
 * exception message, or a numeric code and message taken from an ErrorInfo.
 */
package com.norroza.android.sdk.utility;

import com.norroza.android.sdk.utility.model.ErrorInfo;
import com.norroza.android.sdk.utility.util.error.ErrorCode;

public final class AnetworkException extends RuntimeException {

    private ErrorCode anetworkError;
    /**
     * Stays 0 unless the exception is built from an ErrorInfo.
     */
    private int errorCode;

    public AnetworkException(ErrorCode anetworkError) {
        this(anetworkError.getMessage());
        // Assigned after delegating, so it stays null for exceptions built from an ErrorInfo or a
        // plain message.
        this.anetworkError = anetworkError;
    }

    public AnetworkException(ErrorCode error, Throwable e) {
        super(error.getMessage(), e);
        anetworkError = error;
    }

    public AnetworkException(ErrorInfo errorInfo) {
        this(errorInfo.getMessage());
        errorCode = errorInfo.getCode();
    }

    public AnetworkException(String detailMessage) {
        super(detailMessage);
    }


    public ErrorCode getAnetworkError() {
        return anetworkError;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
