/*
 * Collects a description of the device, covering platform, media type, hardware names, OS version,
 * operator, locale, screen size and dpi, and moves it to and from JSON. fromContext reads live
 * values from DeviceInfoProvider, DisplayInfo and NetworkStateChecker, fromJson rebuilds from the
 * same key names, and toJsonObject writes them back. Screen size is nested under screen_size as x
 * and y, while every other value sits at the top level. The accessors only get and set fields.
 */
package com.norroza.android.sdk.utility.model;

import android.content.Context;
import android.graphics.Point;

import com.norroza.android.sdk.advertising.util.JsonProvider;
import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.util.device.DisplayInfo;
import com.norroza.android.sdk.utility.util.device.DeviceInfoProvider;
import com.norroza.android.sdk.utility.util.NetworkStateChecker;
import com.norroza.android.sdk.utility.util.error.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo implements JsonProvider {
    private String platform, media, model, brand, osVersion, product, operatorName, locale;
    private int screenWidth, screenHeight;
    private double dpi;

    /**
     * Each field is pulled once from its provider; a new DeviceInfoProvider is created for every
     * call, and the locale is kept as its toString form.
     */
    public static DeviceInfo fromContext(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider(context);

        deviceInfo.setPlatform(deviceInfoProvider.getPlatform().getName());
        deviceInfo.setBrand(deviceInfoProvider.getBrand());
        deviceInfo.setDpi(DisplayInfo.getDpi(context));
        deviceInfo.setLocale(DisplayInfo.getLocale(context).toString());
        // Stores the enum constant's name in lower case, so a constant named TABLET would be
        // stored as tablet.
        deviceInfo.setMedia(deviceInfoProvider.getMediaType().name().toLowerCase());
        deviceInfo.setModel(deviceInfoProvider.getModel());
        deviceInfo.setOperatorName(NetworkStateChecker.getOperatorName(context));
        deviceInfo.setOsVersion(deviceInfoProvider.getOsVersion());
        deviceInfo.setProduct(deviceInfoProvider.getProduct());

        // The Point's x becomes the width and its y the height; for example, x=1080 and y=1920
        // give a 1080 by 1920 screen.
        Point point = DisplayInfo.getScreenSize(context);
        deviceInfo.setScreenWidth(point.x);
        deviceInfo.setScreenHeight(point.y);

        return deviceInfo;
    }

    /**
     * Every key is required, including screen_size with integer x and y and a numeric dpi; any
     * missing or mistyped value fails the whole parse with JSON_ERROR.
     */
    public static DeviceInfo fromJson(JSONObject jsonObject) {
        try {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.platform = jsonObject.getString("platform");
            deviceInfo.media = jsonObject.getString("media");
            deviceInfo.model = jsonObject.getString("model");
            deviceInfo.brand = jsonObject.getString("brand");
            deviceInfo.osVersion = jsonObject.getString("os_version");

            // screen_size is looked up separately for each coordinate.
            deviceInfo.screenWidth = jsonObject.getJSONObject("screen_size").getInt("x");
            deviceInfo.screenHeight = jsonObject.getJSONObject("screen_size").getInt("y");

            deviceInfo.product = jsonObject.getString("product");
            deviceInfo.operatorName = jsonObject.getString("operator_name");
            deviceInfo.dpi = jsonObject.getDouble("dpi");
            deviceInfo.locale = jsonObject.getString("locale");
            return deviceInfo;
        } catch (JSONException exception) {
            throw new AnetworkException(ErrorCode.JSON_ERROR);
        }
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // putOpt skips null values, so unset string fields are left out entirely; such output will
        // not parse with fromJson, which requires every key.
        jsonObject.putOpt("platform", getPlatform());
        jsonObject.putOpt("media", getMedia());
        jsonObject.putOpt("model", getModel());
        jsonObject.putOpt("brand", getBrand());
        jsonObject.putOpt("os_version", getOsVersion());
        // Width and height are nested, for example x 1080 and y 1920 inside screen_size, mirroring
        // how fromJson reads them.
        jsonObject.putOpt("screen_size", new JSONObject().putOpt("x", getScreenWidth()).putOpt("y", getScreenHeight()));
        jsonObject.putOpt("product", getProduct());
        jsonObject.putOpt("operator_name", getOperatorName());
        // dpi is written as a double, and fromJson reads it back with getDouble.
        jsonObject.putOpt("dpi", getDpi());
        jsonObject.putOpt("locale", getLocale());
        return jsonObject;
    }


    public void setDpi(double dpi) {
        this.dpi = dpi;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getMedia() {
        return media;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand() {
        return brand;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getProduct() {
        return product;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public double getDpi() {
        return dpi;
    }

    public String getLocale() {
        return locale;
    }

}
