/*
 * Parcelable base holding one enabled flag, stored as a single byte of 1 or 0; subclasses must let
 * the Parcel constructor read it before their own fields.
 */
package com.norroza.android.sdk.utility.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class FlagParcelable implements Parcelable {

    protected boolean enabled;

    public FlagParcelable() {
    }

    protected FlagParcelable(Parcel in) {
        enabled = in.readByte() != 0;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
    }
}
