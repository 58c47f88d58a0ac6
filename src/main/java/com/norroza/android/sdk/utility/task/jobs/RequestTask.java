package com.norroza.android.sdk.utility.task.jobs;

import android.os.Parcelable;

import com.norroza.android.sdk.advertising.parcel.AdErrorSource;
import com.norroza.android.sdk.advertising.parser.response.ErrorResponseParser;
import com.norroza.android.sdk.advertising.request.RemoteJsonFetcher;
import com.norroza.android.sdk.advertising.util.JsonProvider;
import com.norroza.android.sdk.utility.UtilityManager;
import com.norroza.android.sdk.utility.config.fetch.ProvisionRequest;
import com.norroza.android.sdk.utility.config.fetch.RegisterDeviceRequest;
import com.norroza.android.sdk.utility.config.fetch.RemoteLogRequest;
import com.norroza.android.sdk.utility.config.fetch.UploadAppsRequest;
import com.norroza.android.sdk.utility.config.parse.ControlConfigParser;
import com.norroza.android.sdk.utility.config.parse.RegisterResponseParser;
import com.norroza.android.sdk.utility.model.RemoteLogRecord;
import com.norroza.android.sdk.utility.request.BaseRequest;
import com.norroza.android.sdk.utility.util.error.ErrorCode;
import com.norroza.http.Result;
import com.soldenia.yajm.JobResult;

import org.json.JSONObject;

/**
 * A utility job: POSTs "arek" to "url". Provisioning ("p_c_j") and registration ("r_d_j") hand
 * their parsed answer, or the error as a RemoteLogRecord, back to their controller; a remote log
 * ("a_r_l_j") and an app list upload ("u_d_a_j") answer nothing, so that a failed send is not
 * logged and sent again.
 */
public final class RequestTask extends BroadcastTask {

    private final String tag;
    private Parcelable result;

    public RequestTask(String tag) {
        this.tag = tag;
    }

    private BaseRequest createRequest(JsonProvider body) {
        switch (tag) {
            case "p_c_j":
                return new ProvisionRequest(body);
            case "r_d_j":
                return new RegisterDeviceRequest(body);
            case "a_r_l_j":
                return new RemoteLogRequest(body);
            default:
                return new UploadAppsRequest(body);
        }
    }

    @Override
    public JobResult runJob() throws Exception {
        super.runJob();
        final JSONObject body = getExtras().getJSONObject("arek");
        Result<JSONObject> answer = new RemoteJsonFetcher(UtilityManager.getInstance().getHttpClient(),
                createRequest(new JsonProvider() {
                    @Override
                    public JSONObject toJsonObject() {
                        return body;
                    }
                }), getExtras().getString("url")).execute();
        if (!answer.isSuccessful()) {
            result = ((AdErrorSource) new ErrorResponseParser().parse((JSONObject) answer.getError())).getError();
            return JobResult.FAILURE;
        }
        if (tag.equals("p_c_j")) {
            result = new ControlConfigParser().parse(answer.getData());
        } else if (tag.equals("r_d_j")) {
            result = new RegisterResponseParser().parse(answer.getData());
        }
        return JobResult.SUCCESS;
    }

    @Override
    public void onException(Exception e) {
        result = new RemoteLogRecord(ErrorCode.UNKNOWN_ERROR, e, getJobName());
    }

    private void answer() {
        if (result != null && (tag.equals("p_c_j") || tag.equals("r_d_j"))) {
            broadcast(result);
        }
    }

    @Override
    public void onSuccess() {
        answer();
    }

    @Override
    public void onFailure() {
        answer();
    }

    @Override
    public void onReschedule() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCleanup() {
    }

    @Override
    public String getJobName() {
        return tag;
    }
}
