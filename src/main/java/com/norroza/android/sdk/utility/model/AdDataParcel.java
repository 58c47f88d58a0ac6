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
    private AdApiConfig header;
    private AdServiceConfig body;
    private AdSettings extras;
    private LogConfig target;
    private LoggingSettings settings;
    private RegisterDeviceConfig device;
    private InstalledAppsSettings tracking;

    public AdDataParcel() {
    }

    protected AdDataParcel(Parcel in) {
        super(in);
        header = in.readParcelable(AdApiConfig.class.getClassLoader());
        body = in.readParcelable(AdServiceConfig.class.getClassLoader());
        extras = in.readParcelable(AdSettings.class.getClassLoader());
        target = in.readParcelable(LogConfig.class.getClassLoader());
        settings = in.readParcelable(LoggingSettings.class.getClassLoader());
        device = in.readParcelable(RegisterDeviceConfig.class.getClassLoader());
        tracking = in.readParcelable(InstalledAppsSettings.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(header, flags);
        dest.writeParcelable(body, flags);
        dest.writeParcelable(extras, flags);
        dest.writeParcelable(target, flags);
        dest.writeParcelable(settings, flags);
        dest.writeParcelable(device, flags);
        dest.writeParcelable(tracking, flags);
    }

    public AdApiConfig getHeader() {
        return header;
    }

    public void setHeader(AdApiConfig header) {
        this.header = header;
    }

    public AdServiceConfig getBody() {
        return body;
    }

    public void setBody(AdServiceConfig body) {
        this.body = body;
    }

    public AdSettings getExtras() {
        return extras;
    }

    public void setExtras(AdSettings extras) {
        this.extras = extras;
    }

    public LogConfig getTarget() {
        return target;
    }

    public void setTarget(LogConfig target) {
        this.target = target;
    }

    public LoggingSettings getSettings() {
        return settings;
    }

    public void setSettings(LoggingSettings settings) {
        this.settings = settings;
    }

    public RegisterDeviceConfig getDevice() {
        return device;
    }

    public void setDevice(RegisterDeviceConfig device) {
        this.device = device;
    }

    public InstalledAppsSettings getTracking() {
        return tracking;
    }

    public void setTracking(InstalledAppsSettings tracking) {
        this.tracking = tracking;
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
