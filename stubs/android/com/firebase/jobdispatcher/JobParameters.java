/*
 * Stand-in for Firebase JobDispatcher (not served for the support library).
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    String getTag();

    Bundle getExtras();
}
