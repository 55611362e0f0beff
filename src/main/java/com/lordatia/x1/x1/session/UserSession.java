/*
 * Keeps the current user, the access token and the received push notifications in memory, and
 * mirrors each one into the private "userData" preferences file. Each getter returns the cached
 * field and reads preferences only while that field is null, so the values survive a process
 * restart. Each setter updates the cache and then writes through to storage. clear wipes both
 * layers.
 */
package com.lordatia.x1.x1.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.lordatia.x1.x1.Application;
import com.lordatia.x1.x1.model.PushNotification;
import com.lordatia.x1.x1.model.User;
import com.lordatia.x1.x1.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserSession {
    private static UserSession instance;

    private User user;

    private String accessToken;

    private List<PushNotification> pushNotifications;

    private UserSession() {

    }

    /**
     * Creates the instance on the first call and returns the same object afterwards, so all
     * callers share one cache.
     */
    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }

        return instance;
    }

    public void setUser(User user) {
        this.user = user;

        SharedPreferences sharedPreferences = getUserSharedPreferences();
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The whole user is stored as one JSON string under "user"; apply writes to disk in
            // the background, while the in-memory preferences change at once.
            editor.putString("user", JsonUtil.getInstance().toJson(user)).apply();
        }
    }

    public User getUser() {
        if (user == null) {
            SharedPreferences sharedPreferences = getUserSharedPreferences();

            if (sharedPreferences != null) {
                user = JsonUtil.getInstance().fromJson(sharedPreferences.getString("user", null), User.class);
            }
        }

        return user;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;

        SharedPreferences sharedPreferences = getUserSharedPreferences();
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString("accessToken", accessToken).apply();
        }
    }

    public String getAccessToken() {
        if (accessToken == null) {
            SharedPreferences sharedPreferences = getUserSharedPreferences();

            if (sharedPreferences != null) {
                accessToken = sharedPreferences.getString("accessToken", null);
            }
        }

        return accessToken;
    }

    public List<PushNotification> getPushNotifications() {
        if (pushNotifications == null) {
            SharedPreferences sharedPreferences = getUserSharedPreferences();

            List<PushNotification> pushNotificationList = null;
            if (sharedPreferences != null) {
                Type type = new TypeToken<List<PushNotification>>(){}.getType();

                pushNotificationList = JsonUtil.getInstance().fromJson(sharedPreferences.getString("pushNotifications", null), type);
            }

            // An empty ArrayList is used whenever no list was obtained, so this getter never
            // returns null.
            pushNotifications = pushNotificationList == null ? new ArrayList<>() : pushNotificationList;
        }

        return pushNotifications;
    }

    public void setPushNotifications(List<PushNotification> pushNotifications) {
        this.pushNotifications = pushNotifications;

        SharedPreferences sharedPreferences = getUserSharedPreferences();
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("pushNotifications", JsonUtil.getInstance().toJson(pushNotifications)).apply();
        }
    }

    public boolean addPushNotification(PushNotification pushNotification) {
        // Called only for its side effect of filling the cached field, which the loop below needs
        // to be non-null.
        getPushNotifications();

        boolean isNew = true;
        for (PushNotification pn : pushNotifications) {
            if (pn.getId() == pushNotification.getId()) {
                isNew = false;
                break;
            }
        }

        if (isNew) {
            // A new item goes to index 0, keeping the newest first: adding id 7 to [5, 3] gives
            // [7, 5, 3], which is then saved. An item whose id matches one already present is
            // skipped, and false is returned.
            pushNotifications.add(0, pushNotification);
            setPushNotifications(pushNotifications);
        }

        return isNew;
    }

    public void clearPushNotifications() {
        // Empties the cached list only. Nothing is written to preferences, and a cache that was
        // never loaded (null) is left as is.
        if (pushNotifications != null) {
            pushNotifications.clear();
        }
    }

    public void clear() {
        this.user = null;

        this.accessToken = null;

        this.pushNotifications = null;

        SharedPreferences sharedPreferences = getUserSharedPreferences();
        // Removes every key in "userData". Because the fields are now null, the next getters read
        // from this emptied store.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear().apply();
    }

    private SharedPreferences getUserSharedPreferences() {
        return Application.getInstance().getSharedPreferences("userData", Context.MODE_PRIVATE);
    }
}
