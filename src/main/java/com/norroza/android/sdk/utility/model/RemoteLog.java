package com.norroza.android.sdk.utility.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norroza.android.sdk.advertising.util.JsonProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One log record as it is sent to the remote log.
 */
public class RemoteLog implements Parcelable, JsonProvider {

    public enum Level {
        DEBUG,
        INFO,
        WARNING,
        ERROR,
        FATAL
    }

    private Level level;
    private int code;
    private String message;
    private RemoteLogType type;

    public RemoteLog() {
    }

    /**
     * A null level or type is written as -1, otherwise as its ordinal, as RemoteLogRecord does.
     */
    protected RemoteLog(Parcel in) {
        int tmpLevel = in.readInt();
        level = tmpLevel == -1 ? null : Level.values()[tmpLevel];
        code = in.readInt();
        message = in.readString();
        int tmpType = in.readInt();
        type = tmpType == -1 ? null : RemoteLogType.values()[tmpType];
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("level", level == null ? null : level.name().toLowerCase());
        jsonObject.put("code", code);
        jsonObject.putOpt("message", message);
        jsonObject.putOpt("type", type == null ? null : type.getLabel());
        return jsonObject;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(RemoteLogType type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level == null ? -1 : level.ordinal());
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeInt(type == null ? -1 : type.ordinal());
    }

    public static final Creator<RemoteLog> CREATOR = new Creator<RemoteLog>() {
        @Override
        public RemoteLog createFromParcel(Parcel in) {
            return new RemoteLog(in);
        }

        @Override
        public RemoteLog[] newArray(int size) {
            return new RemoteLog[size];
        }
    };
}
