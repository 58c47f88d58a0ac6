package com.norroza.android.sdk.utility.model.response;

import android.os.Parcel;

import com.norroza.android.sdk.advertising.parcel.StringParcelable;

/**
 * A registration answer: its value is the device token.
 */
public class RegisterDataParcel extends StringParcelable {

    public RegisterDataParcel() {
    }

    protected RegisterDataParcel(Parcel in) {
        super(in);
    }

    public String getDeviceToken() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RegisterDataParcel> CREATOR = new Creator<RegisterDataParcel>() {
        @Override
        public RegisterDataParcel createFromParcel(Parcel in) {
            return new RegisterDataParcel(in);
        }

        @Override
        public RegisterDataParcel[] newArray(int size) {
            return new RegisterDataParcel[size];
        }
    };
}
