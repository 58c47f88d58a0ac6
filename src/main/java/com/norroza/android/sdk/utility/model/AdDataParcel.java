package com.norroza.android.sdk.utility.model;

import android.os.Parcel;

import com.norroza.android.sdk.utility.config.AdApiConfig;
import com.norroza.android.sdk.utility.config.AdServiceConfig;
import com.norroza.android.sdk.utility.config.AdSettings;
import com.norroza.android.sdk.utility.config.InstalledAppsSettings;
import com.norroza.android.sdk.utility.config.LogConfig;
import com.norroza.android.sdk.utility.config.LoggingSettings;
import com.norroza.android.sdk.utility.config.RegisterDeviceConfig;

/**
 * A provision answer: the config of each controller, in the order written to the parcel.
 */
public class AdDataParcel extends FlagParcelable {
    private AdApiConfig bannerConfig;
    private AdServiceConfig fullscreenBannerConfig;
    private AdSettings videoConfig;
    private LogConfig remoteLogConfig;
    private LoggingSettings sentryConfig;
    private RegisterDeviceConfig registerDeviceConfig;
    private InstalledAppsSettings uploadInstalledAppsConfig;

    public AdDataParcel() {
    }

    protected AdDataParcel(Parcel in) {
        super(in);
        bannerConfig = in.readParcelable(AdApiConfig.class.getClassLoader());
        fullscreenBannerConfig = in.readParcelable(AdServiceConfig.class.getClassLoader());
        videoConfig = in.readParcelable(AdSettings.class.getClassLoader());
        remoteLogConfig = in.readParcelable(LogConfig.class.getClassLoader());
        sentryConfig = in.readParcelable(LoggingSettings.class.getClassLoader());
        registerDeviceConfig = in.readParcelable(RegisterDeviceConfig.class.getClassLoader());
        uploadInstalledAppsConfig = in.readParcelable(InstalledAppsSettings.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(bannerConfig, flags);
        dest.writeParcelable(fullscreenBannerConfig, flags);
        dest.writeParcelable(videoConfig, flags);
        dest.writeParcelable(remoteLogConfig, flags);
        dest.writeParcelable(sentryConfig, flags);
        dest.writeParcelable(registerDeviceConfig, flags);
        dest.writeParcelable(uploadInstalledAppsConfig, flags);
    }

    public AdApiConfig getBannerConfig() {
        return bannerConfig;
    }

    public void setBannerConfig(AdApiConfig bannerConfig) {
        this.bannerConfig = bannerConfig;
    }

    public AdServiceConfig getFullscreenBannerConfig() {
        return fullscreenBannerConfig;
    }

    public void setFullscreenBannerConfig(AdServiceConfig fullscreenBannerConfig) {
        this.fullscreenBannerConfig = fullscreenBannerConfig;
    }

    public AdSettings getVideoConfig() {
        return videoConfig;
    }

    public void setVideoConfig(AdSettings videoConfig) {
        this.videoConfig = videoConfig;
    }

    public LogConfig getRemoteLogConfig() {
        return remoteLogConfig;
    }

    public void setRemoteLogConfig(LogConfig remoteLogConfig) {
        this.remoteLogConfig = remoteLogConfig;
    }

    public LoggingSettings getSentryConfig() {
        return sentryConfig;
    }

    public void setSentryConfig(LoggingSettings sentryConfig) {
        this.sentryConfig = sentryConfig;
    }

    public RegisterDeviceConfig getRegisterDeviceConfig() {
        return registerDeviceConfig;
    }

    public void setRegisterDeviceConfig(RegisterDeviceConfig registerDeviceConfig) {
        this.registerDeviceConfig = registerDeviceConfig;
    }

    public InstalledAppsSettings getUploadInstalledAppsConfig() {
        return uploadInstalledAppsConfig;
    }

    public void setUploadInstalledAppsConfig(InstalledAppsSettings uploadInstalledAppsConfig) {
        this.uploadInstalledAppsConfig = uploadInstalledAppsConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdDataParcel> CREATOR = new Creator<AdDataParcel>() {
        @Override
        public AdDataParcel createFromParcel(Parcel in) {
            return new AdDataParcel(in);
        }

        @Override
        public AdDataParcel[] newArray(int size) {
            return new AdDataParcel[size];
        }
    };
}
