package com.norroza.android.sdk.advertising.parcel;

import android.os.Parcel;

/**
 * A banner ad answer: its value is the ad's HTML.
 */
public class HtmlAdEntity extends StringParcelable {

    private String adType;

    public HtmlAdEntity() {
    }

    protected HtmlAdEntity(Parcel in) {
        super(in);
        adType = in.readString();
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getHtml() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(adType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HtmlAdEntity> CREATOR = new Creator<HtmlAdEntity>() {
        @Override
        public HtmlAdEntity createFromParcel(Parcel in) {
            return new HtmlAdEntity(in);
        }

        @Override
        public HtmlAdEntity[] newArray(int size) {
            return new HtmlAdEntity[size];
        }
    };
}
