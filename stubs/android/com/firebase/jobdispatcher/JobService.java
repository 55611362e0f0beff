/*
 * Stand-in for Firebase JobDispatcher (not served for the support library).
 * A started JobService runs onStartJob with the job's tag and extras, and stops once the job says
 * it has no work left.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && FirebaseJobDispatcher.ACTION_EXECUTE.equals(intent.getAction())) {
            final String tag = intent.getStringExtra(FirebaseJobDispatcher.EXTRA_TAG);
            final Bundle extras = intent.getBundleExtra(FirebaseJobDispatcher.EXTRA_EXTRAS);
            boolean moreWork = onStartJob(new JobParameters() {
                @Override
                public String getTag() {
                    return tag;
                }

                @Override
                public Bundle getExtras() {
                    return extras;
                }
            });
            if (moreWork) {
                return START_NOT_STICKY;
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
