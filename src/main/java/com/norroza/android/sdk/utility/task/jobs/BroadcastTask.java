package com.norroza.android.sdk.utility.task.jobs;

import android.content.Intent;
import android.os.Parcelable;

import com.norroza.android.sdk.utility.util.BroadcastUtils;
import com.norroza.log.Logger;
import com.soldenia.yajm.Job;
import com.soldenia.yajm.JobResult;

/**
 * Base of the SDK's jobs: the receiver that scheduled a job names its action under "i_f_i", and
 * the job's result goes back to it by local broadcast.
 */
public abstract class BroadcastTask extends Job {

    protected String intentFilterId;

    @Override
    public void onPrepare() throws Exception {
        intentFilterId = getExtras().getString("i_f_i");
    }

    /**
     * Subclasses do the work after this and return their own result.
     */
    @Override
    public JobResult runJob() throws Exception {
        Logger.debug("ANETWORK_SDK", getJobName() + " running");
        return JobResult.UNKNOWN;
    }

    public abstract String getJobName();

    protected void broadcast(Parcelable data) {
        BroadcastUtils.send(getContext(), new Intent(intentFilterId).putExtra("data", data));
    }
}
