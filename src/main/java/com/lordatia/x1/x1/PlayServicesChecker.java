package com.lordatia.x1.x1;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import timber.log.Timber;

/**
 * Checks that Google Play services is available and registers the app for GCM push messages.
 */
public class PlayServicesChecker {

    /**
     * The GCM sender (project number) that push messages come from.
     */
    private static final String SENDER_ID = "000000000000";

    private static PlayServicesChecker instance;

    private PlayServicesChecker() {
    }

    public static PlayServicesChecker getInstance(Context context) {
        if (instance == null) {
            instance = new PlayServicesChecker();
        }
        return instance;
    }

    /**
     * @return true when Google Play services is available on the device.
     */
    public boolean checkPlayServices(Activity activity) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity)
                == ConnectionResult.SUCCESS;
    }

    /**
     * Asks GCM for a registration token off the main thread, since register blocks.
     */
    public void register(Activity activity) {
        final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(activity.getApplicationContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Timber.i("GCM registration token: " + gcm.register(SENDER_ID));
                } catch (IOException e) {
                    Timber.e(e, "GCM registration failed");
                }
            }
        }).start();
    }
}
