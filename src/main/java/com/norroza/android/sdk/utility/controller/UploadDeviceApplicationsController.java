package com.norroza.android.sdk.utility.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.ProvisionAction;
import com.norroza.android.sdk.utility.config.InstalledAppsSettings;
import com.norroza.android.sdk.utility.model.AppInfo;
import com.norroza.android.sdk.utility.util.error.ErrorCode;
import com.soldenia.yajm.JobRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * When provisioned with enabled InstalledAppsSettings, uploads the package names of the installed
 * apps, under "apps" beside the app's identity, to the settings' url (job "u_d_a_j").
 */
public final class UploadDeviceApplicationsController extends ControllerReceiver {

    private final AppInfo appInfo;

    public UploadDeviceApplicationsController(Context context, String action, AppInfo appInfo) {
        super(action);
        this.appInfo = appInfo;
        register(context);
    }

    public static UploadDeviceApplicationsController create(Context context, String appToken) {
        return new UploadDeviceApplicationsController(context, "com.norroza.U_D_A_I_F", AppInfo.fromContext(context, appToken));
    }

    private void upload(Context context, InstalledAppsSettings settings) {
        JSONArray apps = new JSONArray();
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            apps.put(app.packageName);
        }
        JSONObject extras = new JSONObject();
        try {
            extras.put("i_f_i", action);
            extras.put("url", settings.getUrl().getPrimaryUrl());
            extras.put("arek", appInfo.toJsonObject().put("apps", apps));
        } catch (JSONException e) {
            throw new AnetworkException(ErrorCode.JSON_ERROR);
        }
        jobId = new JobRequest.Builder(context, "u_d_a_j")
                .setExtras(extras)
                .setStartMs(0)
                .setEndMs(10000L)
                .setExact(true)
                .build()
                .schedule();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (action.equals(intent.getAction())
                && ProvisionAction.PROVISION_UPLOAD_DEIVCE_APPLICATIONS.equals(intent.getSerializableExtra("k_c_c"))) {
            InstalledAppsSettings settings = intent.getParcelableExtra("data");
            if (settings.isEnabled()) {
                upload(context, settings);
            }
        }
    }
}
