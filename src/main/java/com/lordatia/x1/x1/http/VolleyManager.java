package com.lordatia.x1.x1.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue. init must run before getRequestQueue.
 */
public class VolleyManager {
    private static RequestQueue requestQueue;

    public static void init(Context context) {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            throw new IllegalStateException("VolleyManager not initialized");
        }
        return requestQueue;
    }

    /**
     * Queues a request that is sent once and never retried, for calls that must not repeat.
     */
    public static <T> Request<T> enqueueRequestWithoutRetry(Request<T> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return getRequestQueue().add(request);
    }
}
