/*
 * Holds the SDK's process-wide utility state and runs its start-up and tear-down. initialize
 * creates the singleton, checks the manifest, and sets client metadata. It then configures the job
 * scheduler, logger and HTTP client, and creates the provision, register, remote-log, upload and
 * logging controllers. shutdown unregisters those controllers and clears the same state. The
 * static initialized flag makes a second initialize a no-op until shutdown resets it, and
 * getHttpClient throws until initialize has run. Remote logs go out as broadcasts through
 * ProvisionAction and need no initialized manager.
 */
package com.norroza.android.sdk.utility;

import android.content.Context;
import android.support.annotation.NonNull;

import com.norroza.android.sdk.advertising.view.activity.AnetworkInterstitialActivity;
import com.norroza.android.sdk.advertising.view.webbrowser.AnetworkWebBrowserActivity;
import com.norroza.android.sdk.utility.controller.ProvisionController;
import com.norroza.android.sdk.utility.controller.RegisterController;
import com.norroza.android.sdk.utility.controller.RemoteLogController;
import com.norroza.android.sdk.utility.controller.SentryController;
import com.norroza.android.sdk.utility.controller.UploadDeviceApplicationsController;
import com.norroza.android.sdk.utility.model.RemoteLog;
import com.norroza.android.sdk.utility.task.TaskFactory;
import com.norroza.android.sdk.utility.util.ManifestChecker;
import com.norroza.android.sdk.utility.util.common.ClientMetadata;
import com.norroza.android.sdk.utility.util.common.SdkBootstrap;
import com.norroza.android.sdk.utility.util.device.DisplayInfo;
import com.norroza.android.sdk.utility.util.error.ErrorCode;
import com.norroza.http.HttpClient;
import com.norroza.log.LogLevel;
import com.norroza.log.Logger;
import com.soldenia.yajm.AsyncWorkerService;
import com.soldenia.yajm.BootHandler;
import com.soldenia.yajm.JobRequest;

import java.util.ArrayList;
import java.util.List;

public final class UtilityManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile UtilityManager instance = null;
    /**
     * Static, so it outlives a single instance; destroy clears it in the same step that nulls
     * instance.
     */
    private static boolean initialized = false;
    private HttpClient httpClient;
    private ClientMetadata clientMetadata;
    private RegisterController registerController;
    private RemoteLogController remoteLogController;
    private SentryController sentryController;
    private ProvisionController provisionController;
    private UploadDeviceApplicationsController uploadApplicationsController;
    private UserTypeFilter userTypeFilter;

    public static UtilityManager getInstance() {
        if (instance == null) {
            synchronized (UtilityManager.class) {
                if (instance == null) {
                    // getInstance alone yields an empty manager; controllers and clients are only
                    // set by initialize.
                    instance = new UtilityManager();
                }
            }
        }
        return instance;
    }


    /**
     * Does nothing if no instance exists; otherwise destroy itself returns early unless initialize
     * completed.
     */
    public static void shutdown(final Context context) {
        if (instance != null) {
            instance.destroy(context);
        }
    }

    public static void sendRemoteLog(final Context context, final RemoteLog remoteLog) {
        ProvisionAction.sendRemoteLog(context, remoteLog);
    }

    public static void initialize(final Context context, final String appToken) {
        getInstance().initializeInternal(context, appToken);
    }

    /**
     * Each controller is null-checked because its create call may have returned null during
     * initialize. removeUserTypeFilter runs before instance is nulled, since it reads the filter
     * through the static instance. Nulling instance makes the next getInstance build a fresh
     * manager.
     */
    private void destroy(final Context context) {
        if (initialized) {
            initialized = false;
            httpClient = null;
            if (registerController != null) {
                registerController.unregister(context);
                registerController = null;
            }
            if (provisionController != null) {
                provisionController.unregister(context);
                provisionController = null;
            }
            if (uploadApplicationsController != null) {
                uploadApplicationsController.unregister(context);
                uploadApplicationsController = null;
            }

            if (remoteLogController != null) {
                remoteLogController.unregister(context);
                remoteLogController = null;
            }

            if (sentryController != null) {
                sentryController.unregister(context);
                sentryController = null;
            }

            JobRequest.cancelAll(context);
            ClientMetadata.clearInstance();
            clientMetadata = null;
            Logger.debug("ANETWORK_UTILITY", "Anetowrk utility successfully destroyed");
            Logger.disable();
            removeUserTypeFilter();
            instance = null;
        }
    }

    private void initializeInternal(final Context context, final String appToken) {
        // Runs on every call, including repeated ones that skip the rest.
        SdkBootstrap.initialize();
        if (!initialized) {
            registerComponents(context);
            clientMetadata = ClientMetadata.getInstance(context);
            clientMetadata.setAppToken(appToken);
            JobRequest.initialize(context);
            // 100 * 1000L is 100000, computed in long arithmetic.
            JobRequest.setDefaultTimeout(100 * 1000L);
            Logger.enable();
            // Called after Logger.enable, and relies on instance already being set by the
            // getInstance call in initialize.
            addUserTypeFilter();
            HttpClient.setDefaultHeader("User-Agent", ClientMetadata.getInstance(context).getUserAgent());
            httpClient = HttpClient.getInstance();
            HttpClient.setConnectTimeout(5000);
            HttpClient.setSocketTimeout(20000);
            JobRequest.addCallback(new TaskFactory());

            sentryController = SentryController.create(context);

            // A null controller only logs and does not stop initialization; initialized still
            // becomes true below.
            provisionController = ProvisionController.create(context, appToken);
            if (provisionController == null) {
                Logger.debug("ANETWORK_SDK", "ctrl8, can't run");
            }

            registerController = RegisterController.create(context, appToken);
            if (registerController == null) {
                Logger.debug("ANETWORK_SDK", "ctrl5, can't run");
            }

            remoteLogController = RemoteLogController.create(context, appToken);
            if (remoteLogController == null) {
                Logger.debug("ANETWORK_SDK", "ctrl6, can't run");
            }

            uploadApplicationsController = UploadDeviceApplicationsController.create(context, appToken);
            if (uploadApplicationsController == null) {
                Logger.debug("ANETWORK_SDK", "ctrl9, can't run");
            }

            // Set only after every step above has run, so a call that throws midway leaves the
            // manager uninitialized and a later initialize repeats the setup.
            initialized = true;
            Logger.debug("ANETWORK_UTILITY", "AnetworkUtility successfully initialized");
        } else {
            Logger.debug("ANETWORK_UTILITY", "AnetworkUtility has already initialized");
        }
    }

    /**
     * Reads the static instance directly, so it must only be called while a manager exists; a
     * second call is a no-op once the filter is null.
     */
    public static void removeUserTypeFilter() {
        if (instance.userTypeFilter != null) {
            Logger.removeSink(instance.userTypeFilter);
            instance.userTypeFilter = null;
        }
    }

    /**
     * Passes the SDK's required service, activities, receiver and network permissions to the
     * manifest and permission checkers before any other setup.
     */
    private static void registerComponents(@NonNull final Context context) {
        List<Class> components = new ArrayList<>();
        components.add(AsyncWorkerService.class);
        ManifestChecker.checkServices(context, components);

        List<Class> activities = new ArrayList<>();
        activities.add(AnetworkInterstitialActivity.class);
        activities.add(AnetworkWebBrowserActivity.class);
        ManifestChecker.checkActivities(context, activities);

        List<Class> receivers = new ArrayList<>();
        receivers.add(BootHandler.class);
        ManifestChecker.checkReceivers(context, receivers);

        List<String> permissions = new ArrayList<>();
        permissions.add("android.permission.INTERNET");
        permissions.add("android.permission.ACCESS_NETWORK_STATE");
        DisplayInfo.checkPermissions(context, permissions);

        components.clear();
        receivers.clear();
        activities.clear();
        permissions.clear();
    }


    /**
     * Registers at most one UserTypeFilter, at INFO level, so repeated calls do not add duplicate
     * logcat output.
     */
    public static void addUserTypeFilter() {
        if (instance.userTypeFilter == null) {
            instance.userTypeFilter = new UserTypeFilter();
            Logger.addSink(instance.userTypeFilter, LogLevel.INFO);
        }
    }


    public HttpClient getHttpClient() {
        // Also throws after shutdown, since destroy resets the flag.
        if (!initialized) {
            throw new AnetworkException(ErrorCode.YOU_MUST_FIRST_INITIALIZE_ANETWORK_UTILITY_CLASS);
        }
        return httpClient;
    }
}
