/*
 * Registers the device with the server and remembers success. create loads a stored
 * RegisterDeviceConfig or persists a default; register then subscribes to the action and schedules
 * a registration job unless the config is disabled or the S_P_D_R preference already marks the
 * device registered. A RegisterDataParcel result saves the device token, sets that flag and resets
 * retries, while errors are reported and retried after getRetryDelay up to a limit. A provisioning
 * command stores the new config, clears the flag and forces a new registration.
 */
package com.norroza.android.sdk.utility.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.norroza.android.sdk.utility.ProvisionAction;
import com.norroza.android.sdk.utility.model.AppInfo;
import com.norroza.android.sdk.utility.model.RemoteLogRecord;
import com.norroza.android.sdk.utility.config.RegisterDeviceConfig;
import com.norroza.android.sdk.utility.payload.DeviceReport;
import com.norroza.android.sdk.utility.model.response.RegisterDataParcel;
import com.norroza.android.sdk.utility.util.ErrorReporter;
import com.norroza.android.sdk.utility.util.common.ClientMetadata;
import com.norroza.android.sdk.utility.util.common.PreferenceStore;
import com.norroza.android.sdk.utility.util.error.ErrorCode;
import com.norroza.log.Logger;
import com.soldenia.yajm.JobRequest;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterController extends ControllerReceiver {

    private RegisterDeviceConfig registrationConfig;
    private AppInfo appInfo;

    /**
     * Calls the overridden register, which also sends the first, unforced registration, so
     * constructing the controller may schedule a job.
     */
    public RegisterController(final Context context, RegisterDeviceConfig config, final String action, final AppInfo appInfo) {
        super(action);
        registrationConfig = config;
        this.appInfo = appInfo;
        register(context);
    }

    /**
     * Stored JSON wins; otherwise createDefault is persisted, or null is returned when it yields
     * nothing. A failure while storing throws RuntimeException.
     */
    public static RegisterController create(final Context context, final String appToken) {
        RegisterDeviceConfig registrationConfig;
        final PreferenceStore store = new PreferenceStore(context, "com.norroza.android.sdk.utility.S_P_N_A");
        String configJson = store.getString("S_P_R_D_C_E");
        if (configJson != null && !configJson.isEmpty()) {
            registrationConfig = RegisterDeviceConfig.fromJsonString(configJson);
        } else {
            registrationConfig = RegisterDeviceConfig.createDefault();
            if (registrationConfig == null) {
                return null;
            } else {
                try {
                    store.put("S_P_R_D_C_E", registrationConfig);
                } catch (JSONException impossible) {
                    throw new RuntimeException("Can't initialize RegisterController");
                }
            }

        }
        AppInfo info = AppInfo.fromContext(context, appToken);
        return new RegisterController(context, registrationConfig, "com.norroza.R_D_C_I_F", info);
    }

    private void sendRegistration(Context context, long startMS, long endMS, boolean force) {
        // Since && binds tighter than ||, force skips both checks: an unforced send needs an
        // enabled config and no registered flag.
        if (registrationConfig.isEnabled() && !isAlreadyRegistered(context) || force) {
            if (force) {
                Logger.debug("ANETWORK_UTILITY", getClass().getSimpleName() + " - Force happened");
            }
            DeviceReport payload = DeviceReport.create(context, appInfo);
            JSONObject extras = new JSONObject();
            try {
                extras.put("i_f_i", action);
                // Registration posts to the config's secondary URL, not the primary one.
                extras.put("url", registrationConfig.getUrl().getSecondaryUrl());
                payload.getBaseInfo().setAdIds(ClientMetadata.getInstance(context).getDeviceIds());
                extras.put("arek", payload.toJsonObject());
            } catch (JSONException e) {
                throw new RuntimeException("Json error " + e.getLocalizedMessage());
            }
            // The job runs in the caller's startMS to endMS window: 0 to 10000 ms on first or
            // forced sends, and the retry delay for both bounds on retries.
            new JobRequest.Builder(context, "r_d_j")
                    .setStartMs(startMS)
                    .setEndMs(endMS)
                    .setExtras(extras)
                    .setPersisted(false)
                    .setExact(true)
                    .build()
                    .schedule();
        }
    }

    /**
     * The delay comes from retryCount before the post-increment, so counts 0 to 9 pass the check:
     * ten retries, each unforced and so skipped if the device is marked registered or the config
     * is disabled. After that only the limit is logged, and retryCount keeps growing until a
     * successful result resets it. Example: the first failure uses getRetryDelay(0) and leaves
     * retryCount at 1.
     */
    private void reportError(@NonNull Context context, @NonNull RemoteLogRecord record) {
        ErrorReporter.report("ANETWORK_SDK", null, null, record);
        long delay = getRetryDelay(retryCount);
        if (retryCount++ < 10) {
            sendRegistration(context, delay, delay, false);
        } else {
            Logger.debug("ANETWORK_SDK", getClass().getSimpleName() + " - reached retry limit: " + delay);
        }
    }

    private void handleResult(final Context context, Object data) {
        if (data instanceof RegisterDataParcel) {
            RegisterDataParcel dataParcel = (RegisterDataParcel) data;
            // The token is saved and the S_P_D_R flag set to true, which makes later unforced
            // sendRegistration calls, including those from register, skip the job.
            ClientMetadata.getInstance(context).setDeviceToken(context, dataParcel.getDeviceToken(), true);
            new PreferenceStore(context, "com.norroza.android.sdk.utility.S_P_N_A").getPreferences().edit()
                    .putBoolean("S_P_D_R", true).apply();
            retryCount = 0;
        } else if (data instanceof RemoteLogRecord) {
            reportError(context, (RemoteLogRecord) data);
        } else {
            reportError(context, new RemoteLogRecord(ErrorCode.UNKNOWN_ERROR, getControllerName()));
        }
    }

    /**
     * Only PROVISION_REGISTER_CONTROLLER_DEVICE is acted on. resetAndRegister runs even when
     * storing the new config fails, in which case the previous config stays in use for the forced
     * send.
     */
    private void handleProvision(final Context context, Object key, Object data) {
        if (key != null && key instanceof ProvisionAction) {
            final ProvisionAction command = (ProvisionAction) key;
            if (command.equals(ProvisionAction.PROVISION_REGISTER_CONTROLLER_DEVICE)) {
                final PreferenceStore store = new PreferenceStore(context, "com.norroza.android.sdk.utility.S_P_N_A");
                try {
                    store.put("S_P_R_D_C_E", (RegisterDeviceConfig) data);
                    registrationConfig = (RegisterDeviceConfig) data;
                } catch (JSONException e) {
                    Logger.debug("ANETWORK_UTILITY", getControllerName() + ", Can't provision");
                }
                resetAndRegister(context);
            }
        }
    }

    /**
     * Reads the registered flag, defaulting to false when it was never written.
     */
    private boolean isAlreadyRegistered(Context context) {
        boolean isRegistered = new PreferenceStore(context, "com.norroza.android.sdk.utility.S_P_N_A").getPreferences().getBoolean("S_P_D_R", false);
        if (isRegistered) {
            Logger.debug("ANETWORK_UTILTY", getClass().getSimpleName() + " has already done");
        }
        return isRegistered;
    }

    /**
     * The flag is cleared before the forced send, so if this registration fails, the unforced
     * retries are not skipped as already registered.
     */
    private void resetAndRegister(Context context) {
        new PreferenceStore(context, "com.norroza.android.sdk.utility.S_P_N_A").getPreferences().edit()
                .putBoolean("S_P_D_R", false).apply();
        sendRegistration(context, 0, 10000L, true/*isForced*/);
    }

    public String getControllerName() {
        return "ctrl8";
    }

    @Override
    protected void register(Context context) {
        super.register(context);
        sendRegistration(context, 0, 10000L, false);
    }

    @Override
    public void cancelJobs(Context context) {
        // Cancels by the exact registration job tag instead of the jobId field, which this class
        // never sets.
        JobRequest.cancelByTagExact(context, "r_d_j");
    }

    /**
     * A k_c_c key means provisioning; otherwise a data payload is a registration result, and an
     * intent with neither does nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (intent.getAction().equals(action)) {
                Parcelable data = intent.getParcelableExtra("data");
                Serializable key = intent.getSerializableExtra("k_c_c");
                if (key != null) {
                    handleProvision(context, key, data);
                } else if (data != null) {
                    handleResult(context, data);
                }
            } else {
                super.onReceive(context, intent);
            }
        }
    }

}
