/*
 * Maps a job tag to a new job instance for the job library's creator hook: "fat" gives an ad
 * request job, "dv" a video download job and "vc" a video complete job.
 */
package com.norroza.android.sdk.advertising.job;

import android.support.annotation.NonNull;

import com.norroza.android.sdk.advertising.job.impl.AdRequestJob;
import com.norroza.android.sdk.advertising.job.impl.VideoCompleteJob;
import com.norroza.android.sdk.advertising.job.impl.VideoDownloadJob;
import com.norroza.android.sdk.utility.task.jobs.BroadcastTask;
import com.soldenia.yajm.Job;
import com.soldenia.yajm.JobCreator;

public class JobFactory extends JobCreator {
    @Override
    public Job create(@NonNull String tag) {
        // A null tag is rejected up front, because switching on a null string would throw a
        // NullPointerException.
        if (tag == null) {
            throw new RuntimeException("tag is null");
        }

        BroadcastTask job = null;

        switch (tag) {
            case "fat":
                job = new AdRequestJob();
                break;
            case "dv":
                job = new VideoDownloadJob();
                break;
            case "vc":
                job = new VideoCompleteJob();
                break;
        }
        // Any other tag leaves job unset, so null is returned.
        return job;
    }
}
