/*
 * Carries one remote log entry across Parcel boundaries: a code, a message, a RemoteLogType, an
 * optional Throwable and an extra string. It can be built from raw values or from an ErrorCode,
 * which supplies code, message and type. Parcelling writes and reads the five fields in one fixed
 * order.
 */
package com.norroza.android.sdk.utility.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norroza.android.sdk.utility.util.error.ErrorCode;

public class RemoteLogRecord implements Parcelable {
    private String message;
    private int code;
    private RemoteLogType type;
    private Throwable throwable;
    private String extra;

    public RemoteLogRecord(int code, String message, RemoteLogType type, Throwable throwable, String extra) {
        this.message = message;
        this.code = code;
        this.type = type;
        this.throwable = throwable;
        this.extra = extra;
    }

    /**
     * Field order here must match writeToParcel exactly: message, code, type, throwable, extra.
     */
    protected RemoteLogRecord(Parcel in) {
        message = in.readString();
        code = in.readInt();
        int tmpType = in.readInt();
        // -1 marks a null type; any other value is an ordinal, so reordering the RemoteLogType
        // constants changes how parcelled records decode.
        type = tmpType == -1 ? null : RemoteLogType.values()[tmpType];
        // The throwable travels as a Serializable, so everything it references must be
        // serialisable for the write to succeed.
        throwable = (Throwable) in.readSerializable();
        extra = in.readString();
    }

    public RemoteLogRecord(ErrorCode errorCode, String extra) {
        this(errorCode, null, extra);
    }

    public RemoteLogRecord(ErrorCode errorCode, Throwable throwable, String extra) {
        // Code, message and type all come from the ErrorCode; only throwable and extra come from
        // the caller.
        this(errorCode.getCode(), errorCode.getMessage(), errorCode.getType(), throwable, extra);
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public RemoteLogType getType() {
        return type;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeInt(code);
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeSerializable(throwable);
        dest.writeString(extra);
    }

    public static final Creator<RemoteLogRecord> CREATOR = new Creator<RemoteLogRecord>() {
        @Override
        public RemoteLogRecord createFromParcel(Parcel in) {
            return new RemoteLogRecord(in);
        }

        @Override
        public RemoteLogRecord[] newArray(int size) {
            return new RemoteLogRecord[size];
        }
    };
}
