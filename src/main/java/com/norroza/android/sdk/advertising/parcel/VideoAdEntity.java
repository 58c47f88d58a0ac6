package com.norroza.android.sdk.advertising.parcel;

import android.os.Parcel;

/**
 * A video ad answer: the end card's HTML, the video's url and the url called once it was watched.
 */
public class VideoAdEntity extends HtmlAdEntity {

    private String videoUrl;
    private String actionUrl;

    public VideoAdEntity() {
    }

    protected VideoAdEntity(Parcel in) {
        super(in);
        videoUrl = in.readString();
        actionUrl = in.readString();
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(videoUrl);
        parcel.writeString(actionUrl);
    }

    public static final Creator<VideoAdEntity> CREATOR = new Creator<VideoAdEntity>() {
        @Override
        public VideoAdEntity createFromParcel(Parcel in) {
            return new VideoAdEntity(in);
        }

        @Override
        public VideoAdEntity[] newArray(int size) {
            return new VideoAdEntity[size];
        }
    };
}
