/*
 * Identifies the app and device to the SDK backend: app token, device token, package name and
 * optional advertising ids. fromContext gathers these from ClientMetadata and AdIdProvider, and
 * fromJson restores them. toJsonObject and toMap render them as a JSON body or as a string map.
 */
package com.norroza.android.sdk.utility.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.norroza.android.sdk.advertising.model.DeviceIds;
import com.norroza.android.sdk.advertising.util.JsonProvider;
import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.util.device.AdIdProvider;
import com.norroza.android.sdk.utility.util.error.ErrorCode;
import com.norroza.android.sdk.utility.util.common.ClientMetadata;
import com.norroza.log.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo implements JsonProvider {

    /**
     * Written to JSON as sdk_type by toJsonObject, but never read by fromJson or included by
     * toMap.
     */
    private final String sdkType = "android";
    protected String appToken;
    protected String deviceToken;
    protected String packageName;
    protected DeviceIds adIds;

    /**
     * ClientMetadata.getInstance is called twice, once for the package name and once for the
     * device token; the appToken argument is stored as given.
     */
    public static AppInfo fromContext(@NonNull Context context, String appToken) {
        AppInfo appInfo = new AppInfo();
        appInfo.setPackageName(ClientMetadata.getInstance(context).getPackageName());
        appInfo.setAdIds(new AdIdProvider(context).getDeviceIds());

        appInfo.setAppToken(appToken);
        appInfo.setDeviceToken(ClientMetadata.getInstance(context).getDeviceToken());
        return appInfo;
    }

    public static AppInfo fromJson(JSONObject jsonObject) {
        try {
            AppInfo appInfo = new AppInfo();
            appInfo.appToken = jsonObject.getString("app_token");
            appInfo.deviceToken = jsonObject.getString("device_token");
            appInfo.packageName = jsonObject.getString("package_name");

            // optString returns an empty string when ids is missing, so adIds stays null and
            // toJsonObject later leaves the key out.
            String ids = jsonObject.optString("ids");
            if (ids != null && !ids.isEmpty()) {
                appInfo.adIds = DeviceIds.fromJson(ids);
            }

            return appInfo;
        } catch (JSONException exception) {
            throw new AnetworkException(ErrorCode.JSON_ERROR);
        }
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("app_token", appToken);
        jsonObject.put("device_token", deviceToken);
        jsonObject.put("package_name", packageName);
        jsonObject.put("sdk_type", sdkType);
        if (adIds != null) {
            jsonObject.put("ids", adIds.toJsonObject());
        }

        return jsonObject;
    }

    public void setAdIds(DeviceIds adIds) {
        this.adIds = adIds;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    /**
     * Keys are the JSON names with underscores removed, so app_token becomes apptoken and
     * package_name becomes packagename; ids, when present, is stored as its JSON text.
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("app_token".replace("_", ""), appToken);
        headers.put("device_token".replace("_", ""), deviceToken);
        headers.put("package_name".replace("_", ""), packageName);
        try {
            if (adIds != null) {
                headers.put("ids".replace("_", ""), adIds.toJsonObject().toString());
            }
        } catch (JSONException e) {
            Logger.error("AD_SDK", "can't set map");
        }
        return headers;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
