/*
 * Reports a video completion by requesting the URL held in the "vcau" extra. A successful JSON
 * result returns SUCCESS. Otherwise an error carrying the VIDEO_COMPLETE_JOB_FAILED code and
 * message, tagged with the admin log type, is logged and FAILURE is returned. The callbacks only
 * write debug logs.
 */
package com.norroza.android.sdk.advertising.job.impl;

import com.norroza.android.sdk.utility.UtilityManager;
import com.norroza.android.sdk.utility.model.RemoteLogType;
import com.norroza.android.sdk.utility.task.jobs.BroadcastTask;
import com.norroza.android.sdk.utility.util.error.ErrorCode;
import com.norroza.http.Result;
import com.norroza.log.LogData;
import com.norroza.log.Logger;
import com.soldenia.yajm.JobResult;

import org.json.JSONObject;

public final class VideoCompleteJob extends BroadcastTask {
    @Override
    public void onFailure() {
        Logger.debug("EXAMPLE_SDK", getClass().getSimpleName() + " failed");
    }

    @Override
    public void onException(Exception e) {
        super.onException(e);
    }

    @Override
    public void onSuccess() {
        Logger.debug("EXAMPLE_SDK", getClass().getSimpleName() + " success");
    }

    @Override
    public void onReschedule() {
        Logger.debug("EXAMPLE_SDK", getClass().getSimpleName() + " rescheduled");
    }


    @Override
    public JobResult runJob() throws Exception {
        super.runJob();

        String urlString = getExtras().getString("vcau");

        // Only the success of the call matters here; the parsed JSON body is not read.
        Result<JSONObject> result = UtilityManager.getInstance()
                .getHttpClient()
                .request(urlString)
                .executeJson();

        JobResult jobResult;
        if (result.isSuccessful()) {
            jobResult = JobResult.SUCCESS;
        } else {
            // LogData receives alternating key and value strings: code, errorMessage and type.
            LogData logData = new LogData("code", String.valueOf(ErrorCode.VIDEO_COMPLETE_JOB_FAILED.getCode()),
                    "errorMessage", ErrorCode.VIDEO_COMPLETE_JOB_FAILED.getMessage(), "type",
                    RemoteLogType.ADMIN.getLabel());
            Logger.error("EXAMPLE_SDK", "", logData);
            jobResult = JobResult.FAILURE;
        }
        return jobResult;
    }

    @Override
    public String getJobName() {
        return "job1";
    }

    @Override
    public void onFinish() throws Exception {

    }

    @Override
    public void onCleanup() {
    }

}
