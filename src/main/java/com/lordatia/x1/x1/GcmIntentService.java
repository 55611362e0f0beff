/*
 * Turns incoming Google Cloud Messaging intents into system notifications. onHandleIntent checks
 * the extras and message type, sendNotification dispatches on the bundle's "type" extra, and each
 * handler checks the bundle against the logged-in user from UserSession before it builds and posts
 * a notification. Accepted-invitation notifications register a receiver that clears the session's
 * stored push notifications when the user dismisses one. Bulletin notifications reuse one fixed
 * ID. buildAcceptedInvitationNotification adds a notification to UserSession and merges the stored
 * ones into a single summary.
 */
package com.lordatia.x1.x1;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lordatia.x1.x1.activities.BulletinMessagesActivity;
import com.lordatia.x1.x1.activities.MainActivity;
import com.lordatia.x1.x1.model.PushNotification;
import com.lordatia.x1.x1.model.User;
import com.lordatia.x1.x1.session.UserSession;

import java.util.List;

public class GcmIntentService extends IntentService {

    /**
     * Action of the delete broadcast attached to accepted-invitation notifications; the same
     * string builds the IntentFilter, so the two must stay equal.
     */
    public static final String NOTIFICATION_DISMISSED_ACTION = "NOTIFICATION_DISMISSED";

    /**
     * Fixed notify ID for bulletin notifications, so each new bulletin replaces the previous one
     * instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;

    /**
     * Values of the bundle's "type" extra that sendNotification dispatches on; any other value
     * posts nothing.
     */
    public static final String NOTIFICATION_TYPE_ACCEPTED_INVITATION = "ACCEPTED_INVITATION";
    public static final String NOTIFICATION_TYPE_NEW_BULLETIN_MESSAGE = "NEW_BULLETIN_MESSAGE";

    /**
     * Fetched again in each handler right before notify is called, so it need not survive between
     * intents.
     */
    private NotificationManager mNotificationManager;

    /**
     * Clears the session's stored push notifications when the dismiss broadcast arrives, then
     * unregisters itself from the application context, which is the context it was registered on.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UserSession.getInstance().clearPushNotifications();
            getApplicationContext().unregisterReceiver(this);
        }
    };

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        String messageType = gcm.getMessageType(intent);

        // Intents with no extras or empty extras are dropped. Send-error, deleted and regular
        // messages all take the same path, and any other message type is ignored.
        if (extras != null && !extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification(extras);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification(extras);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                sendNotification(extras);
            }
        }
    }

    private void sendNotification(Bundle notification) {
        // A missing type defaults to the empty string, which matches no case.
        final String type = notification.getString("type", "");

        switch (type) {
            case NOTIFICATION_TYPE_ACCEPTED_INVITATION:
                sendAcceptedInvitationNotification(notification);
                break;
            case NOTIFICATION_TYPE_NEW_BULLETIN_MESSAGE:
                sendNewBulletinMessageNotification(notification);
                break;
            default:
                break;
        }
    }

    private void sendAcceptedInvitationNotification(Bundle notification) {
        String title = notification.getString("title", "");
        String message = notification.getString("message", "");
        String guestFirstName = notification.getString("guestFirstName", "");
        String guestLastName = notification.getString("guestLastName", "");
        // With null defaults, a bundle without neighborID or clientID fails the equals checks
        // below and is dropped.
        String neighborID = notification.getString("neighborID", null);
        String clientID = notification.getString("clientID", null);

        User user = UserSession.getInstance().getUser();
        // Posts only when someone is logged in and both IDs in the bundle match that user.
        if (user == null || !user.getNeighborID().equals(neighborID) || !user.getClientID().equals(clientID)) {
            return;
        }
        int notificationID;
        try {
            // The ID arrives as a string. A missing value becomes "" and, like any non-numeric
            // text, ends in NumberFormatException and no notification.
            notificationID = Integer.valueOf(notification.getString("notificationID", ""));
        } catch (NumberFormatException e) {
            return;
        }

        PushNotification pushNotification;

        pushNotification = new PushNotification(
                notificationID, title, message, guestFirstName, guestLastName);

        // An empty message stops here even when the title is set.
        if (pushNotification.getMessage().isEmpty()) {
            return;
        }

        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(this, MainActivity.class)
                .putExtra("notification", notification);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent for MainActivity and
        // replaces its extras with this bundle each time.
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent dismissNotificationsIntent = new Intent(NOTIFICATION_DISMISSED_ACTION);
        // Sent when the user clears the notification. The receiver is registered right after so
        // that it can catch that broadcast.
        PendingIntent pendingDismissIntent = PendingIntent.getBroadcast(this, 0, dismissNotificationsIntent, 0);
        getApplicationContext().registerReceiver(receiver, new IntentFilter(NOTIFICATION_DISMISSED_ACTION));

        // The sound is addressed by resource ID through the android.resource scheme.
        Uri sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification_accept);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setContentTitle(pushNotification.getTitle())
                        .setSmallIcon(R.drawable.logo_push_notifications)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(pushNotification.getMessage()))
                        .setContentText(pushNotification.getMessage())
                        .setSound(sound)
                        .setAutoCancel(true);

        mBuilder.setContentIntent(intent);
        mBuilder.setDeleteIntent(pendingDismissIntent);
        // Uses the server's notificationID, so invitations with different IDs show separately and
        // a repeated ID replaces the earlier notification.
        mNotificationManager.notify(pushNotification.getId(), mBuilder.build());
    }

    private void sendNewBulletinMessageNotification(Bundle notification) {
        String title = notification.getString("title", "");
        String message = notification.getString("message", "");
        String clientID = notification.getString("clientID", null);

        User user = UserSession.getInstance().getUser();
        // Checks only clientID, not neighborID, and also requires a non-empty title and message.
        if (user == null || !user.getClientID().equals(clientID) ||
                title.isEmpty() || message.isEmpty()) {
            return;
        }

        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(this, BulletinMessagesActivity.class)
                .putExtra("notification", notification);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setContentTitle(title)
                        .setSmallIcon(R.drawable.logo_push_notifications)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentText(message)
                        .setSound(alarmSound)
                        .setAutoCancel(true);

        mBuilder.setContentIntent(intent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    @Nullable
    private PushNotification buildAcceptedInvitationNotification(PushNotification newPushNotification) {

        // Read before the add below; the summary is built from this list.
        final List<PushNotification> existingNotifications =
                UserSession.getInstance().getPushNotifications();

        // A false return from addPushNotification yields null and no summary.
        if (!UserSession.getInstance().addPushNotification(newPushNotification)) {
            return null;
        }

        int id = 0;
        String title = "";
        String message = "";

        // With fewer than two stored notifications, the new notification's own ID, title and
        // message are used.
        if (existingNotifications.size() < 2) {
            id = newPushNotification.getId();
            title = newPushNotification.getTitle();
            message = newPushNotification.getMessage();
        } else {
            title = "Nuevos ingresos a tu barrio";

            final int maxNamesToPrint = 3;

            // Joins up to three names with ", " and sums their IDs into the summary ID. Example:
            // five stored entries A to E give min(4, 3) = 3 passes, so the text becomes "A, B, C".
            for (int i = 0; i < Math.min(existingNotifications.size() - 1, maxNamesToPrint); i++) {
                id += existingNotifications.get(i).getId();
                message += existingNotifications.get(i).getGuestFirstName() + " " +
                        existingNotifications.get(i).getGuestLastName();

                if (i != Math.min(existingNotifications.size() - 1, maxNamesToPrint) - 1) {
                    message += ", ";
                }
            }

            // Up to three entries, the last one is named explicitly: A, B, C loop min(2, 3) = 2
            // times and end as "A, B y C ingresaron al barrio". Beyond three, the rest are
            // counted: five entries give "A, B, C y 2 más ingresaron al barrio".
            if (existingNotifications.size() <= maxNamesToPrint) {
                PushNotification lastNotification = existingNotifications.get(existingNotifications.size() - 1);
                message += " y " + lastNotification.getGuestFirstName() + " " +
                        lastNotification.getGuestLastName() + " ingresaron al barrio";
            } else {
                int additionalGuests = existingNotifications.size() - maxNamesToPrint;
                message += " y " + String.valueOf(additionalGuests) + " más ingresaron al barrio";
            }
        }

        // The guest name fields are empty on the summary. Its ID is either the single
        // notification's ID or the sum of the looped IDs.
        return new PushNotification(id, title, message, "", "");
    }
}
