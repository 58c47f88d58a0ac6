package com.norroza.android.sdk.utility.util.error;

import com.norroza.android.sdk.utility.model.RemoteLogType;

/**
 * The SDK's errors. USER errors are the app developer's to know (they reach logcat and the ad
 * listeners); ADMIN errors are the SDK's own and go to the remote log only.
 */
public enum ErrorCode {
    UNKNOWN_ERROR(1000, "Unknown error", RemoteLogType.ADMIN),
    JSON_ERROR(1001, "Invalid JSON", RemoteLogType.ADMIN),
    INVALID_URL(1002, "Invalid url", RemoteLogType.ADMIN),
    INVALID_AD_ENTITY(1003, "Invalid ad entity", RemoteLogType.ADMIN),
    SEND_DATA_TO_CONTROLLER_IS_NULL(1004, "Data sent to the controller is null", RemoteLogType.ADMIN),
    VIDEO_COMPLETE_JOB_FAILED(1005, "Video complete job failed", RemoteLogType.ADMIN),
    NETWORK_NOT_AVAILABLE(2000, "Network is not available", RemoteLogType.USER),
    DEVICE_IS_NOT_REGISTERED(2001, "Device is not registered yet", RemoteLogType.USER),
    CAN_NOT_DOWNLOAD_VIDEO_FILE(2002, "Can't download the video file", RemoteLogType.USER),
    AD_IS_NOT_LOADED(2003, "Ad is not loaded, first load the ad", RemoteLogType.USER),
    ANETWORK_ADVERTISING_IS_NOT_INITIALIZED(2004, "AnetworkAdvertising is not initialized", RemoteLogType.USER),
    YOU_MUST_FIRST_INITIALIZE_ANETWORK_UTILITY_CLASS(2005, "You must first initialize UtilityManager", RemoteLogType.USER);

    private final int code;
    private final String message;
    private final RemoteLogType type;

    ErrorCode(int code, String message, RemoteLogType type) {
        this.code = code;
        this.message = message;
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public RemoteLogType getType() {
        return type;
    }
}
