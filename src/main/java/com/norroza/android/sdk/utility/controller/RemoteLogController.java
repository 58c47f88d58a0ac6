/*
 * Forwards log records to a server and manages the remote-log config. Registering the receiver
 * also adds a LogForwarder sink to Logger with level ERROR; each published record becomes a
 * RemoteLog handed to UtilityManager.sendRemoteLog. Broadcasts on this controller's action carry
 * commands: a provisioning command stores a new LogConfig, and a send command schedules an upload
 * job if logging is enabled and the configured interval has passed since the last send. Payloads
 * without a command are only reported through ErrorReporter.
 */
package com.norroza.android.sdk.utility.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.ProvisionAction;
import com.norroza.android.sdk.utility.UtilityManager;
import com.norroza.android.sdk.utility.model.AppInfo;
import com.norroza.android.sdk.utility.model.RemoteLog;
import com.norroza.android.sdk.utility.model.RemoteLogRecord;
import com.norroza.android.sdk.utility.model.RemoteLogType;
import com.norroza.android.sdk.utility.config.LogConfig;
import com.norroza.android.sdk.utility.payload.LogPayload;
import com.norroza.android.sdk.utility.util.ErrorReporter;
import com.norroza.android.sdk.utility.util.common.ClientMetadata;
import com.norroza.android.sdk.utility.util.common.PreferenceStore;
import com.norroza.android.sdk.utility.util.error.ErrorCode;
import com.norroza.log.LogLevel;
import com.norroza.log.LogRecord;
import com.norroza.log.LogSink;
import com.norroza.log.Logger;
import com.soldenia.yajm.JobRequest;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteLogController extends ControllerReceiver {

    private LogConfig logConfig;
    private AppInfo appInfo;
    /**
     * Created in register and removed from Logger in unregister; it holds the context given to
     * register.
     */
    private LogForwarder logger;
    /**
     * Starts at 0, so the first send passes the interval check for any interval shorter than the
     * current epoch time in milliseconds.
     */
    private long lastSentTime;

    public RemoteLogController(final Context context, LogConfig config, String action, final AppInfo appInfo) {
        super(action);
        logConfig = config;
        this.appInfo = appInfo;
        register(context);
    }

    /**
     * Loads stored LogConfig JSON or persists createDefault, returning null when there is no
     * default; a JSON failure while storing becomes an unchecked exception.
     */
    public static RemoteLogController create(final Context context, final String appToken) {
        LogConfig config;
        final PreferenceStore store = new PreferenceStore(context, "com.norroza.android.sdk.utility.S_P_N_A");
        String configJson = store.getString("S_P_A_R_L_C_E");
        if (configJson != null && !configJson.isEmpty()) {
            config = LogConfig.fromJsonString(configJson);
        } else {
            config = LogConfig.createDefault();
            if (config != null) {
                try {
                    store.put("S_P_A_R_L_C_E", config);
                } catch (JSONException impossible) {
                    throw new AnetworkException(ErrorCode.JSON_ERROR);
                }
            } else {
                return null;
            }
        }
        AppInfo info = AppInfo.fromContext(context, appToken);
        // The controller listens on its own fixed action; the app token passed in only goes into
        // the app info.
        return new RemoteLogController(
                context,
                config,
                "com.norroza.A_R_L_I_F",
                info
        );
    }

    /**
     * Builds the upload payload from the log and the shared app info, stamping the device ad ids
     * onto that app info. It then schedules an exact, non-persisted job that posts to the primary
     * URL within 2000 to 10000 ms. A JSON failure throws RuntimeException out of the broadcast
     * handler.
     */
    private void sendRemoteLog(Context context, RemoteLog remoteLog) {
        Logger.debug("ANETWORK_SDK", "sending remote log");
        LogPayload payload = new LogPayload();
        payload.setLog(remoteLog);
        payload.setBaseInfo(appInfo);
        JSONObject extras = new JSONObject();
        try {
            extras.put("i_f_i", action);
            extras.put("url", logConfig.getUrl().getPrimaryUrl());
            payload.getBaseInfo().setAdIds(ClientMetadata.getInstance(context).getDeviceIds());
            extras.put("arek", payload.toJsonObject());
        } catch (JSONException e) {
            throw new RuntimeException("cant make extras for send remote log ad");
        }
        new JobRequest.Builder(context, "a_r_l_j")
                .setExtras(extras)
                .setStartMs(2000)
                .setEndMs(10000)
                .setPersisted(false)
                .setExact(true)
                .build()
                .schedule();
    }

    /**
     * Reached only for payloads without a command, and nothing is uploaded: records are reported
     * as is, and any other payload as INVALID_AD_ENTITY.
     */
    private void handleData(Context context, Object data) {
        if (data instanceof RemoteLogRecord) {
            reportError(context, (RemoteLogRecord) data);
        } else {
            reportError(context, new RemoteLogRecord(ErrorCode.INVALID_AD_ENTITY, getControllerName()));
        }
    }

    /**
     * The command must be a ProvisionAction or a String; a String is resolved with
     * ProvisionAction.fromEndpoint, and any other Serializable type throws ClassCastException. An
     * unresolved action, and any action other than the two below, is ignored.
     */
    private void handleCommand(final Context context, Serializable command, Object data) {
        ProvisionAction action = command instanceof ProvisionAction ? (ProvisionAction) command
                : ProvisionAction.fromEndpoint((String) command);
        if (action != null) {
            if (action.equals(ProvisionAction.PROVISION_ANETWORK_REMOTE_LOG_CONTROLLER)) {
                final PreferenceStore store = new PreferenceStore(context, "com.norroza.android.sdk.utility.S_P_N_A");
                try {
                    // Stored before being adopted, so a failed store leaves the old config in
                    // effect.
                    store.put("S_P_A_R_L_C_E", (LogConfig) data);
                    logConfig = (LogConfig) data;
                } catch (JSONException e) {
                    Logger.debug("ANETWROK_UTILITY", "ANETWORK_REMOTE_LOG_CONTROLLER can't provision");
                }
            } else if (action.equals(ProvisionAction.SEND_ANETWORK_REMOTE_LOG)) {
                if (!logConfig.isEnabled()) {
                    Logger.debug("ANETWORK_SDK", "Anetwork remeote log, can't send log, remote logging is disabled");
                    return;
                }
                if (!isLogIntervalElapsed()) {
                    Logger.debug("ANETWORK_SDK", "Anetwork remote log, can't send log, next log time is not reached.");
                    return;
                }
                // lastSentTime is set only after the job is scheduled, so a send skipped by the
                // checks above does not restart the interval.
                sendRemoteLog(context, (RemoteLog) data);
                lastSentTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * The comparison is strict: with lastSentTime 1000000 and an interval of 60000, a send at
     * 1060000 is rejected and one at 1060001 passes.
     */
    private boolean isLogIntervalElapsed() {
        long currentTime = System.currentTimeMillis();
        return lastSentTime + logConfig.getNextLogInterval() < currentTime;
    }

    public String getControllerName() {
        return "ctrl6";
    }

    /**
     * Adds the forwarding sink with LogLevel.ERROR after subscribing the receiver; unregister
     * removes it before unsubscribing.
     */
    @Override
    protected void register(Context context) {
        super.register(context);
        logger = new LogForwarder(context);
        Logger.addSink(logger, LogLevel.ERROR);
    }


    /**
     * Reports the record to ErrorReporter under this controller's fixed reporting name; nothing is
     * retried or uploaded.
     */
    public void reportError(Context context, RemoteLogRecord record) {
        ErrorReporter.report("ANETWORK_SDK", "anetwork_remote_log", null, record);
    }


    @Override
    public void unregister(Context context) {
        Logger.removeSink(logger);
        super.unregister(context);
    }

    /**
     * A command whose string form is empty is treated as absent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (intent.getAction().equals(action)) {
                Parcelable values = intent.getParcelableExtra("data");
                Serializable command = intent.getSerializableExtra("k_c_c");
                // A command (a ProvisionAction, or a remote log's endpoint string) takes priority; a
                // bare payload is treated as data, and no payload at all is reported as unknown.
                if (command != null && !command.toString().isEmpty()) {
                    handleCommand(context, command, values);
                } else {
                    if (values != null) {
                        handleData(context, values);
                    } else {
                        reportError(
                                context,
                                new RemoteLogRecord(ErrorCode.UNKNOWN_ERROR, getControllerName())
                        );
                    }
                }
            } else {
                super.onReceive(context, intent);
            }
        }
    }

    /**
     * Log sink that converts each published record into a RemoteLog and passes it, with the
     * context given to register, to UtilityManager.sendRemoteLog.
     */
    private class LogForwarder implements LogSink {

        private Context context;

        public LogForwarder(Context context) {
            this.context = context;
        }

        /**
         * Maps the five levels one to one; any other value becomes INFO.
         */
        private RemoteLog.Level convertLevel(LogLevel level) {
            switch (level) {
                case DEBUG:
                    return RemoteLog.Level.DEBUG;
                case INFO:
                    return RemoteLog.Level.INFO;
                case WARNING:
                    return RemoteLog.Level.WARNING;
                case ERROR:
                    return RemoteLog.Level.ERROR;
                case FATAL:
                    return RemoteLog.Level.FATAL;
                default:
                    return RemoteLog.Level.INFO;
            }
        }

        @Override
        public void publish(LogRecord record) {
            // Any exception while reading or parsing the code, such as a non-numeric value, gives
            // -1: "42" becomes 42 and "4x" becomes -1.
            int code;
            try {
                code = Integer.parseInt(record.getData().get("code"));
            } catch (Exception ex) {
                code = -1;
            }
            // Likewise, any exception from reading the type or from RemoteLogType.fromLabel falls
            // back to ADMIN.
            RemoteLogType type;
            try {
                type = RemoteLogType.fromLabel(record.getData().get("type"));
            } catch (Exception e) {
                type = RemoteLogType.ADMIN;
            }
            RemoteLog remoteLog = new RemoteLog();
            remoteLog.setLevel(convertLevel(record.getLevel()));
            remoteLog.setCode(code);
            remoteLog.setMessage(record.getMessage());
            remoteLog.setType(type);
            UtilityManager.sendRemoteLog(context, remoteLog);
        }
    }
}
