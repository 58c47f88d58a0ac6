package com.norroza.android.sdk.utility.util.device;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * The device and system the SDK runs on.
 */
public final class DeviceInfoProvider {

    public enum Platform {
        ANDROID("android");

        private final String name;

        Platform(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum MediaType {
        PHONE,
        TABLET
    }

    private final Context context;

    public DeviceInfoProvider(Context context) {
        this.context = context;
    }

    public Platform getPlatform() {
        return Platform.ANDROID;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    /**
     * A large or extra large screen is a tablet.
     */
    public MediaType getMediaType() {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? MediaType.TABLET : MediaType.PHONE;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getProduct() {
        return Build.PRODUCT;
    }
}
