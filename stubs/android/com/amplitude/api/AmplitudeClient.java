/*
 * Stand-in for the Amplitude analytics client: it logs what it would send.
 * The real SDK is served, but it uploads events to Amplitude's servers, which no run here may call.
 */
package com.amplitude.api;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class AmplitudeClient {
    private static final String TAG = "Amplitude";

    public AmplitudeClient initialize(Context context, String apiKey) {
        Log.i(TAG, "initialize");
        return this;
    }

    public AmplitudeClient enableForegroundTracking(Application application) {
        return this;
    }

    public void setUserId(String userId) {
        Log.i(TAG, "user " + userId);
    }

    public void identify(Identify identify) {
        Log.i(TAG, "identify " + identify.getProperties());
    }

    public void logEvent(String event) {
        Log.i(TAG, "event " + event);
    }
}
