/*
 * Keeps API responses as JSON strings in a private SharedPreferences file named
 * "netCachedResponses", so screens can show the last data before a network reply. init must be
 * called before getInstance, which otherwise throws IllegalStateException, and a second init
 * replaces the instance. Every key is stored with the CACHE_KEY prefix.
 */
package com.lordatia.x1.x1.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordatia.x1.x1.utils.JsonUtil;

public class NetCache {
    private static NetCache instance;
    private Context context;
    public static final String CACHE_KEY = "net_cached_response_";

    private NetCache(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new NetCache(context);
    }

    public static NetCache getInstance() {
        if (instance == null) {
            throw new IllegalStateException("NetCache not initialized");
        }
        return instance;
    }

    public void saveResponse(String key, Object response) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(CACHE_KEY + key, JsonUtil.getInstance().toJson(response));
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a getResponse right after sees the new value.
        editor.apply();
    }

    public <T> T getResponse(String key, Class<T> clazz) {
        String json = getSharedPreferences().getString(CACHE_KEY + key, null);
        // A missing key returns null without parsing. For example, "services" is looked up as
        // "net_cached_response_services".
        return json != null ? JsonUtil.getInstance().fromJson(json, clazz) : null;
    }

    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences("netCachedResponses", Context.MODE_PRIVATE);
    }
}
