package com.norroza.android.sdk.utility.payload;

import android.content.Context;

import com.norroza.android.sdk.utility.model.AppInfo;
import com.norroza.android.sdk.utility.model.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A registration body: the app's identity and the device under "device".
 */
public class DeviceReport extends BasePayload {

    private DeviceInfo device;

    public static DeviceReport create(Context context, AppInfo baseInfo) {
        DeviceReport report = new DeviceReport();
        report.setBaseInfo(baseInfo);
        report.device = DeviceInfo.fromContext(context);
        return report;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        return super.toJsonObject().put("device", device.toJsonObject());
    }
}
