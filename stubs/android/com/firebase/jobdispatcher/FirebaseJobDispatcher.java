/*
 * Stand-in for Firebase JobDispatcher (not served for the support library). A job is run at once:
 * mustSchedule starts the job's service with the job's tag and extras, and the started JobService
 * hands them to onStartJob.
 */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class FirebaseJobDispatcher {
    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    static final String EXTRA_TAG = "tag";
    static final String EXTRA_EXTRAS = "extras";

    private final Context mContext;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        mContext = driver.getContext();
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * @throws IllegalStateException when the job's service can't be started.
     */
    public void mustSchedule(Job job) {
        Intent intent = new Intent(mContext, job.getService())
                .setAction(ACTION_EXECUTE)
                .putExtra(EXTRA_TAG, job.getTag())
                .putExtra(EXTRA_EXTRAS, job.getExtras());
        if (mContext.startService(intent) == null) {
            throw new IllegalStateException("Could not schedule " + job.getTag());
        }
    }
}
