package com.norroza.android.sdk.utility.util.common;

import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.util.error.ErrorCode;

/**
 * Marks that the SDK has been started; the ads check it before they show.
 */
public final class SdkBootstrap {

    private static volatile boolean initialized;

    public static void initialize() {
        initialized = true;
    }

    public static void ensureInitialized() {
        if (!initialized) {
            throw new AnetworkException(ErrorCode.ANETWORK_ADVERTISING_IS_NOT_INITIALIZED);
        }
    }
}
