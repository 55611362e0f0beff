/*
 * Receives the push broadcast and hands its context and intent straight to
 * NotificationsJob.schedule, with no other work here.
 */
package com.lordatia.x1.x1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordatia.x1.x1.jobs.NotificationsJob;

public class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationsJob.schedule(context, intent);
    }
}
