/*
 * Adds one string value to the flag-based parcelable. The parcel constructor reads the string
 * right after the parent's fields, and writeToParcel writes it in the same position, so the two
 * orders must stay aligned.
 */
package com.norroza.android.sdk.advertising.parcel;

import android.os.Parcel;

import com.norroza.android.sdk.utility.model.FlagParcelable;

public abstract class StringParcelable extends FlagParcelable {

    protected String value;

    public StringParcelable() {
    }

    protected StringParcelable(Parcel in) {
        super(in);
        value = in.readString();
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(value);
    }
}
