/*
 * Thin wrapper over the default Amplitude instance. init configures it with the API key and
 * foreground tracking, setUser tags later events with the user's ID and profile properties, and
 * logEvent sends one of the event-name constants.
 */
package com.lordatia.x1.x1.utils;

import android.app.Activity;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.lordatia.x1.x1.model.User;

public class AnalyticsUtil {
    private static String AMPLITUDE_API_KEY = "YOUR_AMPLITUDE_API_KEY";

    // EVENT DEFINITION
    public static String EVENT_LOGIN =                          "Login";
    public static String EVENT_INVITATION_CREATED =             "Created Invitation";
    public static String EVENT_INVITATION_DELETED =             "Deleted Invitation";
    public static String EVENT_GUEST_CREATED =                  "Created Guest";
    public static String EVENT_GUEST_DELETED =                  "Deleted Guest";
    public static String EVENT_GUEST_ADDED_TO_FAVORITE =        "Favorite Guest";
    public static String EVENT_GUEST_REMOVED_FROM_FAVORITE =    "Unfavorite Guest";

    public static void init(Activity activity) {
        // Foreground tracking is attached to the Application rather than to the Activity, so it
        // covers the whole app and not one screen.
        Amplitude.getInstance().initialize(activity, AMPLITUDE_API_KEY).enableForegroundTracking(activity.getApplication());
    }

    public static void setUser(User user) {
        Amplitude.getInstance().setUserId(user.getUserID());
        Identify identify = new Identify()
                .set("firstName", user.getFirstName())
                .set("lastName", user.getLastName())
                .set("clientID", user.getClientID())
                .set("neighborID", user.getNeighborID())
                .set("gender", user.getGender().getText());
        Amplitude.getInstance().identify(identify);
    }

    public static void logEvent(String event) {
        Amplitude.getInstance().logEvent(event);
    }

}
