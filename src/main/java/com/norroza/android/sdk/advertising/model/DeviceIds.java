/*
 * Holds five device identifier strings and converts them to and from a flat JSON object, using the
 * same snake_case keys in both directions. fromJson parses text and delegates to fromJsonObject,
 * while toJsonObject writes the fields back out.
 */
package com.norroza.android.sdk.advertising.model;

import com.norroza.android.sdk.advertising.util.JsonProvider;
import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.util.error.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIds implements JsonProvider {

    private String androidId;

    private String googleId;

    private String wifiMac;

    private String btMac;

    private String imei;

    public static DeviceIds fromJsonObject(JSONObject obj) {
        DeviceIds ids = new DeviceIds();

        // optString never throws. A missing key yields an empty string, so reading never fails on
        // absent ids, and no field is null after this method.
        ids.androidId = obj.optString("android_id");
        ids.googleId = obj.optString("google_id");
        ids.wifiMac = obj.optString("wifi_mac");
        ids.btMac = obj.optString("bt_mac");
        ids.imei = obj.optString("imei");

        return ids;
    }

    public static DeviceIds fromJson(String json) {
        DeviceIds ids = null;

        try {
            ids = fromJsonObject(new JSONObject(json));
        } catch(JSONException e)  {
            // A parse failure is rethrown as an unchecked AnetworkException with JSON_ERROR.
            // AdRequest.fromJson, which catches only JSONException, lets it pass through
            // unchanged.
            throw new AnetworkException(ErrorCode.JSON_ERROR);
        }

        return ids;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();

        // JSONObject.put with a null value removes the key, so a field never set through a setter
        // is left out of the output rather than written as null.
        json.put("android_id", this.androidId);
        json.put("google_id", this.googleId);
        json.put("wifi_mac", this.wifiMac);
        json.put("bt_mac", this.btMac);
        json.put("imei", this.imei);

        return json;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public void setBtMac(String btMac) {
        this.btMac = btMac;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

}
