package com.norroza.android.sdk.utility.task;

import android.support.annotation.NonNull;

import com.norroza.android.sdk.utility.task.jobs.RequestTask;
import com.soldenia.yajm.Job;
import com.soldenia.yajm.JobCreator;

/**
 * Creates the utility controllers' jobs; other tags are left to the other creators.
 */
public class TaskFactory extends JobCreator {
    @Override
    public Job create(@NonNull String tag) {
        switch (tag) {
            case "p_c_j":
            case "r_d_j":
            case "a_r_l_j":
            case "u_d_a_j":
                return new RequestTask(tag);
            default:
                return null;
        }
    }
}
