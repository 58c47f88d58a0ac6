package com.norroza.android.sdk.advertising.parcel;

import android.os.Parcel;

import com.norroza.android.sdk.utility.model.FlagParcelable;
import com.norroza.android.sdk.utility.model.RemoteLogRecord;

/**
 * An error answer of the server.
 */
public class AdErrorSource extends FlagParcelable {

    private RemoteLogRecord error;

    public AdErrorSource() {
    }

    protected AdErrorSource(Parcel in) {
        super(in);
        error = in.readParcelable(RemoteLogRecord.class.getClassLoader());
    }

    public void setError(RemoteLogRecord error) {
        this.error = error;
    }

    public RemoteLogRecord getError() {
        return error;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(error, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdErrorSource> CREATOR = new Creator<AdErrorSource>() {
        @Override
        public AdErrorSource createFromParcel(Parcel in) {
            return new AdErrorSource(in);
        }

        @Override
        public AdErrorSource[] newArray(int size) {
            return new AdErrorSource[size];
        }
    };
}
