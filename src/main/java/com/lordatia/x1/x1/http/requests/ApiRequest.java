package com.lordatia.x1.x1.http.requests;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.session.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Base API request. It builds the URL as base plus endpoint plus an optional query string, parses
 * the body with Gson into the model class, and sends the bearer token.
 */
public class ApiRequest<T> extends Request<T> {
    private Response.Listener<T> mListener;
    private Class<T> mClazz;
    /**
     * Date fields in responses must arrive in exactly this pattern for Gson to parse them.
     */
    private final Gson mGson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();
    private Context mContext;
    private static final String API_BASE_URL = "https://api.guestapp.example/neighbor";
    /**
     * System property that points the app at another API server, such as the stand-in in stubs/.
     */
    public static final String API_BASE_URL_PROPERTY = "api.base.url";
    /**
     * Holds the URL from the most recent buildUrl call. Arguments run left to right, so each
     * constructor hands its own URL to the default error listener, which logs it.
     */
    private static String mUrl;


    /** Crea el request
     *
     * @param method     GET, POST, PUT, DELETE, etc (usar constantes de la clase Request)
     * @param endpoint   Endpoint del API
     * @param queryParams      Parámetros query string (ej. "p1=a&p2=b")
     * @param clazz      La clase del modelo
     * @param listener Clase Listener para cuando respondió exitosamente
     * @param errorListener La clase Listener en caso de ocurrir error
     */
    public ApiRequest(int method, String endpoint, String queryParams, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // In this form the caller supplies the error listener, and mContext stays null.
        super(method, buildUrl(endpoint, queryParams), errorListener);
        mClazz = clazz;
        mListener = listener;
    }

    public ApiRequest(Context context, int method, String endpoint, String queryParams, Class<T> clazz, Response.Listener<T> listener) {
        // Default error handling with no follow-up action.
        super(method, buildUrl(endpoint, queryParams), defaultApiErrorListener(context, mUrl, null));
        mContext = context;
        mClazz = clazz;
        mListener = listener;
    }

    public ApiRequest(Context context, int method, String endpoint, String queryParams, Class<T> clazz, Response.Listener<T> listener, Runnable afterErrorHandled) {
        // afterErrorHandled runs after the default handling, for every kind of error.
        super(method, buildUrl(endpoint, queryParams), defaultApiErrorListener(context, mUrl, afterErrorHandled));
        mContext = context;
        mClazz = clazz;
        mListener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String jsonString = new String(response.data);
        T baseResponse = mGson.fromJson(jsonString, mClazz);
        // The whole body is parsed into mClazz. The cache entry is handed to Volley unchanged.
        return Response.success(baseResponse, getCacheEntry());
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this on the main thread, so the listener may touch views.
        mListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String,String> headers = new HashMap<>();

        // The token is read each time headers are built, so a token changed after construction is
        // still the one sent.
        String accessToken = UserSession.getInstance().getAccessToken();
        headers.put("Authorization", "Bearer " + accessToken);
        headers.put("Cookie", "XDEBUG_SESSION=PHPSTORM");

        return headers;
    }

    /**
     * For example, "/guests" with "page=2" gives API_BASE_URL + "/guests?page=2", or the
     * API_BASE_URL_PROPERTY setting in its place. Null query params add no "?". Values must
     * already be encoded.
     */
    private static String buildUrl(String endpoint, String queryParams){
        mUrl = System.getProperty(API_BASE_URL_PROPERTY, API_BASE_URL) + endpoint;
        if (queryParams != null){
            mUrl += "?" + queryParams;
        }
        return mUrl;
    }

    // URL-encodes a query-string value; null stays null so concatenation behaves as before
    protected static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Spaces become '+', so "red door" is sent as "red+door".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static Response.ErrorListener defaultApiErrorListener(final Context context, final String url, final Runnable afterErrorHandled) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only errors carrying a response body are logged and toasted. Timeouts and
                // no-connection errors go straight to afterErrorHandled.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        String errorBody = new String(error.networkResponse.data, "UTF-8");
                        errorBody = "API Error; URL: " + url + "; " + errorBody;
                        Timber.e(errorBody);
                        Crashlytics.logException(new Exception(errorBody));
                    } catch (UnsupportedEncodingException e) {
                    }
                    Toast.makeText(context,
                            context.getResources().getString(R.string.general_server_error),
                            Toast.LENGTH_SHORT).show();

                }
                // Runs whether or not there was a body, so callers can always reset UI such as a
                // refresh spinner.
                if (afterErrorHandled != null) {
                    afterErrorHandled.run();
                }
            }
        };
    }

}
