/*
 * Keeps the remote control configuration and fans its sections out to the other controllers.
 * create loads a stored ProvisionConfig or persists a default; the constructor then registers for
 * the broadcast action and, if the config is enabled, schedules a fetch job whose extras carry
 * that action, the primary URL and the app info JSON. onReceive handles broadcasts on the action:
 * a parsed AdDataParcel is split into sections, each passed to a ProvisionAction call, and error
 * records go to ErrorReporter. A provisioning command stores a new config and forces another
 * fetch.
 */
package com.norroza.android.sdk.utility.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.ProvisionAction;
import com.norroza.android.sdk.utility.model.AppInfo;
import com.norroza.android.sdk.utility.model.RemoteLogRecord;
import com.norroza.android.sdk.utility.config.AdApiConfig;
import com.norroza.android.sdk.utility.config.AdServiceConfig;
import com.norroza.android.sdk.utility.config.AdSettings;
import com.norroza.android.sdk.utility.config.InstalledAppsSettings;
import com.norroza.android.sdk.utility.config.LogConfig;
import com.norroza.android.sdk.utility.config.LoggingSettings;
import com.norroza.android.sdk.utility.config.ProvisionConfig;
import com.norroza.android.sdk.utility.config.RegisterDeviceConfig;
import com.norroza.android.sdk.utility.payload.BasePayload;
import com.norroza.android.sdk.utility.model.AdDataParcel;
import com.norroza.android.sdk.utility.util.ErrorReporter;
import com.norroza.android.sdk.utility.util.common.ClientMetadata;
import com.norroza.android.sdk.utility.util.common.PreferenceStore;
import com.norroza.android.sdk.utility.util.error.ErrorCode;
import com.norroza.log.Logger;
import com.soldenia.yajm.JobRequest;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProvisionController extends ControllerReceiver {

    /**
     * Replaced and persisted when a provisioning broadcast arrives; sendRequest reads its enabled
     * flag and primary URL.
     */
    private ProvisionConfig config;
    private AppInfo appInfo;

    /**
     * Registers the receiver before the first, unforced send, so a disabled stored config
     * schedules nothing until provisioning forces a request.
     */
    public ProvisionController(Context context, String action, ProvisionConfig config, AppInfo appInfo) {
        super(action);
        this.config = config;
        this.appInfo = appInfo;
        register(context);
        sendRequest(context, false);
    }

    /**
     * Prefers the stored config JSON; when none is stored, uses ProvisionConfig.createDefault and
     * persists it, returning null if no default exists. A JSON failure while storing becomes an
     * unchecked exception.
     */
    public static ProvisionController create(final Context context, final String appToken) {
        ProvisionConfig config;
        final PreferenceStore store = new PreferenceStore(context, "com.norroza.android.sdk.utility.S_P_N_A");
        String configJson = store.getString("S_P_P_C_E");
        if (configJson != null && !configJson.isEmpty()) {
            config = ProvisionConfig.fromJsonString(configJson);
        } else {
            config = ProvisionConfig.createDefault();
            if (config != null) {
                try {
                    store.put("S_P_P_C_E", config);
                } catch (JSONException impossible) {
                    throw new AnetworkException(ErrorCode.JSON_ERROR);
                }
            } else {
                return null;
            }
        }
        AppInfo info = AppInfo.fromContext(context, appToken);
        return new ProvisionController(context, "com.norroza.P_C_I_F", config, info);
    }

    /**
     * Overloads are picked by each getter's declared type, so each config section reaches its own
     * ProvisionAction provisioning call.
     */
    private void dispatch(Context context, LogConfig logConfig) {
        ProvisionAction.provisionRemoteLogController(context, logConfig);
    }

    private void dispatch(Context context, AdApiConfig config) {
        ProvisionAction.provisionBannerController(context, config);
    }

    private void dispatch(Context context, AdServiceConfig config) {
        ProvisionAction.provisionFullBannerController(context, config);
    }

    private void dispatch(Context context, RegisterDeviceConfig config) {
        ProvisionAction.provisionRegisterDevice(context, config);
    }

    private void dispatch(Context context, LoggingSettings settings) {
        ProvisionAction.provisionSentry(context, settings);
    }

    private void dispatch(Context context, InstalledAppsSettings settings) {
        ProvisionAction.provisionUploadApplications(context, settings);
    }

    private void dispatch(Context context, AdSettings config) {
        ProvisionAction.provisionVideoController(context, config);
    }

    /**
     * Records are passed to ErrorReporter tagged with this controller's name; unlike registration,
     * no retry is scheduled.
     */
    private void reportError(@NonNull Context context, @NonNull RemoteLogRecord record) {
        ErrorReporter.report("ANETWORK_SDK", getControllerName(), null, record);
    }

    /**
     * Handles a payload sent without a command key: a parsed AdDataParcel is fanned out, an error
     * record is reported as is, and any other payload is reported as UNKNOWN_ERROR.
     */
    private void handleResult(Context context, Object data) {
        if (data instanceof AdDataParcel) {
            final AdDataParcel dataParcel = (AdDataParcel) data;
            Logger.debug("ANETWORK_SDK", getClass().getSimpleName() + " - successfully retrieved");
            // Every section is forwarded in turn; the order only sets the order of the
            // provisioning calls.
            dispatch(context, dataParcel.getBannerConfig());
            dispatch(context, dataParcel.getFullscreenBannerConfig());
            dispatch(context, dataParcel.getVideoConfig());
            dispatch(context, dataParcel.getRemoteLogConfig());
            dispatch(context, dataParcel.getSentryConfig());
            dispatch(context, dataParcel.getRegisterDeviceConfig());
            dispatch(context, dataParcel.getUploadInstalledAppsConfig());
        } else if (data instanceof RemoteLogRecord) {
            reportError(context, (RemoteLogRecord) data);
        } else {
            reportError(context, new RemoteLogRecord(ErrorCode.UNKNOWN_ERROR, getControllerName()));
        }
    }

    /**
     * Only PROVISION_PROVISION_CONTROLLER is acted on. The new config is stored first; if storing
     * throws, the in-memory config stays as it was and no request is sent. Otherwise the fetch is
     * forced even when the new config is disabled.
     */
    private void handleProvision(Context context, Object key, Object data) {
        if (key != null && key instanceof ProvisionAction) {
            final ProvisionAction command = (ProvisionAction) key;
            if (command.equals(ProvisionAction.PROVISION_PROVISION_CONTROLLER)) {
                final PreferenceStore store = new PreferenceStore(context, "com.norroza.android.sdk.utility.S_P_N_A");
                try {
                    store.put("S_P_P_C_E", (ProvisionConfig) data);
                    config = (ProvisionConfig) data;
                    sendRequest(context, true);
                } catch (JSONException e) {
                    Logger.debug("ANETWORK_UTILITY", getClass().getSimpleName() + " - can't provision");
                }
            }
        }
    }

    /**
     * Schedules a fetch job only when the config is enabled or force is true. The job extras carry
     * this receiver's action, the primary URL and the app info JSON; the job gets a 0 to 10000 ms
     * window, is exact and is not persisted.
     */
    private void sendRequest(Context context, boolean force) {
        if (config.isEnabled() || force) {
            BasePayload payload = new BasePayload();
            payload.setBaseInfo(appInfo);
            payload.setBaseInfo(appInfo);
            JSONObject extras = new JSONObject();
            try {
                extras.put("i_f_i", action);
                extras.put("url", config.getUrl().getPrimaryUrl());
                // Ad ids are written onto the shared app info object, so later payloads built
                // from it carry them too.
                appInfo.setAdIds(ClientMetadata.getInstance(context).getDeviceIds());
                extras.put("arek", appInfo.toJsonObject());
            } catch (JSONException e) {
                // A JSON failure here is rethrown unchecked, so a constructor call that reaches
                // this point fails rather than returning a controller without a job.
                throw new AnetworkException(ErrorCode.JSON_ERROR);
            }
            // The value returned by schedule is kept in jobId, which the inherited cancelJobs
            // passes to cancelByTag when the controller is unregistered.
            jobId = new JobRequest.Builder(context, "p_c_j")
                    .setExtras(extras)
                    .setStartMs(0)
                    .setEndMs(10000L)
                    .setPersisted(false)
                    .setExact(true)
                    .build()
                    .schedule();
        }
    }

    public String getControllerName() {
        return "ctrl5";
    }

    /**
     * A non-null k_c_c key routes to provisioning even when data is null; otherwise a non-null
     * data payload is treated as a fetch result, and intents with neither are ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (intent.getAction().equals(action)) {
                Serializable key = intent.getSerializableExtra("k_c_c");
                Parcelable value = intent.getParcelableExtra("data");
                if (key != null) {
                    handleProvision(context, key, value);
                } else if (value != null) {
                    handleResult(context, value);
                }
            } else {
                super.onReceive(context, intent);
            }
        }
    }

}
