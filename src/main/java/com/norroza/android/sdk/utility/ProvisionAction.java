/*
 * Names the SDK's provisioning commands, each tied to an endpoint string, and sends them as
 * broadcast Intents. Each static helper builds an Intent whose action picks the receiving filter.
 * It puts the command under "k_c_c" and the config or log object under "data", then hands the
 * Intent to BroadcastUtils. Banner, full-banner and video provisioning share one Intent action and
 * differ only in "k_c_c". Remote-log provisioning and sending share another action. fromEndpoint
 * turns an endpoint string back into its constant.
 */
package com.norroza.android.sdk.utility;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.norroza.android.sdk.utility.model.RemoteLog;
import com.norroza.android.sdk.utility.config.AdApiConfig;
import com.norroza.android.sdk.utility.config.AdServiceConfig;
import com.norroza.android.sdk.utility.config.AdSettings;
import com.norroza.android.sdk.utility.config.EnableConfig;
import com.norroza.android.sdk.utility.config.InstalledAppsSettings;
import com.norroza.android.sdk.utility.config.LogConfig;
import com.norroza.android.sdk.utility.config.LoggingSettings;
import com.norroza.android.sdk.utility.config.RegisterDeviceConfig;
import com.norroza.android.sdk.utility.util.BroadcastUtils;

public enum ProvisionAction {
    PROVISION_BANNER_CONTROLLER("com.norroza.utility.utilityController.P_B_C"),
    PROVISION_FULL_BANNER_CONTROLLER("com.norroza.utility.utilityController.P_F_B_C"),
    PROVISION_VIDEO_CONTROLLER("com.norroza.utility.utilityController.P_V_C"),
    PROVISION_ANETWORK_REMOTE_LOG_CONTROLLER("com.norroza.utility.utilityController.P_A_R_L_C"),
    PROVISION_SENTRY("com.norroza.utility.utilityController.P_S"),
    PROVISION_REGISTER_CONTROLLER_DEVICE("com.norroza.utility.utilityController.P_R_C_D"),
    PROVISION_UPLOAD_DEIVCE_APPLICATIONS("com.norroza.utility.utilityController.P_U_D_A"),
    PROVISION_PROVISION_CONTROLLER("com.norroza.utility.utilityControllerP_P_C"),
    SEND_ANETWORK_REMOTE_LOG("com.norroza.utility.utilityController.S_A_R_L");

    /**
     * fromEndpoint compares this with exact, case-sensitive equality in declaration order, so if
     * two constants shared an endpoint the first declared would win.
     */
    private String endpoint;

    ProvisionAction(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Returns null for a null or empty argument despite the annotation, and also when no constant
     * matches; for example, passing SEND_ANETWORK_REMOTE_LOG's string returns that constant.
     */
    public static ProvisionAction fromEndpoint(@NonNull String endpoint) {
        if (endpoint == null || endpoint.isEmpty()) {
            return null;
        }

        ProvisionAction[] actions = values();
        for (ProvisionAction action : actions) {
            if (action.endpoint.equals(endpoint)) {
                return action;
            }
        }
        return null;
    }

    public static void provisionRemoteLogController(@NonNull final Context context, @NonNull final LogConfig remoteLogConfigs) {
        dispatchProvision(context, "com.norroza.A_R_L_I_F", PROVISION_ANETWORK_REMOTE_LOG_CONTROLLER, remoteLogConfigs);
    }

    public static void provisionBannerController(final Context context, final AdApiConfig configAdApi) {
        // Uses the same Intent action as the full-banner and video helpers, so receivers tell
        // these three apart only by the "k_c_c" extra.
        dispatchProvision(context, "com.norroza.A_C_I_F", PROVISION_BANNER_CONTROLLER, configAdApi);
    }


    public static void provisionFullBannerController(final Context context, final AdServiceConfig configAdService) {
        dispatchProvision(context, "com.norroza.A_C_I_F", PROVISION_FULL_BANNER_CONTROLLER, configAdService);
    }

    public static void provisionRegisterDevice(@NonNull Context context, @NonNull RegisterDeviceConfig registerDeviceConfig) {
        dispatchProvision(context, "com.norroza.R_D_C_I_F", PROVISION_REGISTER_CONTROLLER_DEVICE, registerDeviceConfig);
    }

    public static void provisionSentry(@NonNull Context context, @NonNull LoggingSettings sentryConfig) {
        dispatchProvision(context, "com.norroza.S_I_F", PROVISION_SENTRY, sentryConfig);
    }

    public static void provisionUploadApplications(@NonNull Context context, @NonNull InstalledAppsSettings uploadDeviceApplicationsConfig) {
        dispatchProvision(context, "com.norroza.U_D_A_I_F", PROVISION_UPLOAD_DEIVCE_APPLICATIONS, uploadDeviceApplicationsConfig);
    }

    public static void provisionVideoController(final Context context, final AdSettings configAd) {
        dispatchProvision(context, "com.norroza.A_C_I_F", PROVISION_VIDEO_CONTROLLER, configAd);
    }

    public static void sendRemoteLog(@NonNull final Context context, @NonNull RemoteLog remoteLog) {
        Intent intent = new Intent("com.norroza.A_R_L_I_F");
        // dispatchProvision puts the enum constant itself under "k_c_c", but this puts the
        // endpoint string there; fromEndpoint maps that string back to the constant.
        intent.putExtra("k_c_c", SEND_ANETWORK_REMOTE_LOG.endpoint);
        intent.putExtra("data", remoteLog);
        BroadcastUtils.send(context, intent);
    }

    /**
     * The action argument is the Intent action that selects the receiver, while endpoint becomes
     * the "k_c_c" extra and data the "data" extra; each provision helper passes a fixed pair.
     */
    private static void dispatchProvision(final Context context, final String action, final ProvisionAction endpoint, final EnableConfig data) {
        Intent intent = new Intent(action);
        intent.putExtra("k_c_c", endpoint);
        intent.putExtra("data", data);
        BroadcastUtils.send(context, intent);
    }
}
