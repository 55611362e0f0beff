package com.lordatia.x1.x1;

import com.lordatia.x1.x1.http.NetCache;
import com.lordatia.x1.x1.http.VolleyManager;

import timber.log.Timber;

/**
 * Application class. Sets up the response cache, the request queue and logging before any
 * activity uses them, and gives UserSession a context through getInstance.
 */
public class Application extends android.app.Application {

    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        NetCache.init(this);
        VolleyManager.init(this);
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }
}
