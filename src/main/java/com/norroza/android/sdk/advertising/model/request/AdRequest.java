/*
 * Collects what an ad request sends: the inherited app and device fields, plus ad type, location,
 * network type and a sample flag. create fills these from the running device through AdIdProvider,
 * ClientMetadata, GeoLocation.fromLocation and NetworkStateChecker. fromJson and fromJsonString
 * rebuild a request from JSON, and toJsonObject extends the parent's JSON with this class's
 * fields. BannerAd and VideoAd wrap an instance and serialize it through toJsonObject.
 */
package com.norroza.android.sdk.advertising.model.request;

import android.content.Context;
import android.support.annotation.NonNull;

import com.norroza.android.sdk.advertising.ad.AdType;
import com.norroza.android.sdk.advertising.model.DeviceIds;
import com.norroza.android.sdk.advertising.model.GeoLocation;
import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.model.AppInfo;
import com.norroza.android.sdk.utility.util.NetworkStateChecker;
import com.norroza.android.sdk.utility.util.common.ClientMetadata;
import com.norroza.android.sdk.utility.util.error.ErrorCode;
import com.norroza.android.sdk.utility.util.device.AdIdProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 광고요청 데이터.
 */
public class AdRequest extends AppInfo {

    private AdType adType;

    private GeoLocation geo;

    private String networkType;

    private boolean sample;

    /**
     * Each call builds new helpers and queries the device again. geo is always set, even when no
     * location is found, in which case it holds 0.0 for both coordinates.
     */
    public static AdRequest create(@NonNull Context context, String appToken, boolean isSample, AdType adType) {
        AdRequest request = new AdRequest();
        AdIdProvider adIdProvider = new AdIdProvider(context);

        request.setAdIds(adIdProvider.getDeviceIds());
        request.setSample(isSample);
        request.setAppToken(appToken);
        request.setDeviceToken(ClientMetadata.getInstance(context).getDeviceToken());
        request.setAdType(adType);
        request.setGeo(GeoLocation.fromLocation(context));
        request.setPackageName(ClientMetadata.getInstance(context).getPackageName());
        request.setNetworkType(NetworkStateChecker.getNetworkType(context));

        return request;
    }

    /**
     * app_token, package_name, ad_type, geo and network-type are required. device_token (absent
     * before registration), ids and sample are optional, and sample defaults to false.
     */
    public static AdRequest fromJson(JSONObject obj) {

        AdRequest ar;

        try {
            ar = new AdRequest();

            ar.appToken = obj.getString("app_token");
            // The two-argument optString returns the given null when the key is missing, so
            // deviceToken stays null rather than becoming an empty string.
            ar.deviceToken = obj.optString("device_token", null);
            ar.packageName = obj.getString("package_name");

            // optString returns an empty string for a missing key, and for a nested object it
            // returns that object's JSON text, which DeviceIds.fromJson parses again. An
            // AnetworkException from that parse passes through unchanged, because only
            // JSONException is caught here.
            String deviceIds = obj.optString("ids");

            if (deviceIds != null && !deviceIds.isEmpty()) {
                ar.adIds = DeviceIds.fromJson(deviceIds);
            }

            ar.adType = AdType.fromName(obj.getString("ad_type"));
            // geo is likewise read as text and parsed again, so it may be a nested object or a
            // string holding JSON. Failures surface as AnetworkException from GeoLocation.
            ar.geo = GeoLocation.fromJsonString(obj.getString("geo"));
            // network-type uses a hyphen, unlike the other keys, and toJsonObject writes the same
            // key, so both must change together.
            ar.networkType = obj.getString("network-type");
            ar.sample = obj.optBoolean("sample");
        } catch (JSONException e) {
            throw new AnetworkException(ErrorCode.JSON_ERROR);
        }

        return ar;
    }

    public static AdRequest fromJsonString(String jsonString) {
        AdRequest ar;

        try {
            // Only the JSONObject constructor can throw JSONException here, since fromJson
            // converts its own errors. Both paths end as AnetworkException with JSON_ERROR.
            ar = fromJson(new JSONObject(jsonString));
        } catch (JSONException e) {
            throw new AnetworkException(ErrorCode.JSON_ERROR);
        }

        return ar;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        // adType and geo must be set before this call, because both are dereferenced. putOpt skips
        // only null names or values, and a boxed boolean is never null, so sample is written even
        // when false.
        JSONObject json = super.toJsonObject();

        json.put("ad_type", adType.getName());
        json.put("geo", geo.toJsonObject());
        json.put("network-type", networkType);
        json.putOpt("sample", sample);

        return json;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    @Override
    public void setAdIds(DeviceIds adIds) {
        this.adIds = adIds;
    }

    public void setGeo(GeoLocation geo) {
        this.geo = geo;
    }

    @Override
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSample(boolean sample) {
        this.sample = sample;
    }

    public AdType getAdType() {
        return adType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public boolean isSample() {
        return sample;
    }
}
