/*
 * Stand-in for Firebase JobDispatcher (not served for the support library).
 */
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {
    private final Context mContext;

    public GooglePlayDriver(Context context) {
        mContext = context.getApplicationContext();
    }

    Context getContext() {
        return mContext;
    }
}
