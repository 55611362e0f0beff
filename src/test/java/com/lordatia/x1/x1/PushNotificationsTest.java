/*
 * Simulates a push message reaching the app and checks which notifications NotificationsJob posts
 * for the logged-in user. push broadcasts the receive intent, idles the main looper so the
 * receiver runs, then takes the service it started and runs it by hand. The accepted-invitation
 * tests vary neighborID, clientID and notificationID to show which messages post a notification
 * and which post none. The last test checks that starting MainActivity clears notifications,
 * creates both channels and logs the Play Services check.
 */
package com.lordatia.x1.x1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.lordatia.x1.x1.activities.BulletinMessagesActivity;
import com.lordatia.x1.x1.activities.MainActivity;
import com.lordatia.x1.x1.jobs.NotificationsJob;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class PushNotificationsTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** GCM's broadcast reaches the receiver, which schedules the job; Android then starts its service. */
    private void push(String... extras) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // extras are read as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast, so the receiver has started the service
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(NotificationsJob.class.getName(), job.getComponent().getClassName());
        // The service is created and given one start command with flags 0 and startId 1, as the
        // system would.
        Robolectric.buildService(NotificationsJob.class, job).create().startCommand(0, 1);
    }

    private void pushAcceptedInvitation(String notificationID, String neighborID, String clientID) {
        push("type", "ACCEPTED_INVITATION", "notificationID", notificationID, "title", "Ingreso",
                "message", "Sofía Castro ingresó al barrio", "guestFirstName", "Sofía", "guestLastName", "Castro",
                "neighborID", neighborID, "clientID", clientID);
    }

    @Test
    public void acceptedInvitationForTheUsersNeighborPostsItsNotification() {
        logIn("ana");

        // The notification is posted under the numeric ID from notificationID, here 42.
        pushAcceptedInvitation("42", "1", "1");

        Notification notification = shadowOf(notifications).getNotification(42);
        assertNotNull(notification);
        assertEquals(app.getString(R.string.inflows_notification_channel_id), notification.getChannelId());
        assertEquals("Sofía Castro ingresó al barrio", shadowOf(notification).getContentText().toString());
    }

    @Test
    public void acceptedInvitationForAnotherNeighborOrClientOrWithABadIdPostsNone() {
        logIn("ana");

        // A different neighbor, a different client and a non-numeric notificationID each post
        // nothing; with userID set to 10 and a new login, a push for neighbor 2 posts nothing
        // either.
        pushAcceptedInvitation("42", "2", "1");
        pushAcceptedInvitation("43", "1", "2");
        pushAcceptedInvitation("abc", "1", "1");
        record("users", "username", "ana").addProperty("userID", "10");
        logIn("ana");
        pushAcceptedInvitation("44", "2", "1");

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void bulletinMessageForTheUsersClientOpensTheBulletin() {
        logIn("ana");

        push("type", "NEW_BULLETIN_MESSAGE", "title", "Corte de luz", "message", "Mañana de 8 a 10.", "clientID", "1");

        // A bulletin message is posted under ID 1 on the bulletin channel, and its content intent
        // opens BulletinMessagesActivity.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals(app.getString(R.string.bulletin_notification_channel_id), notification.getChannelId());
        assertEquals(BulletinMessagesActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void mainCreatesBothChannelsClearsNotificationsAndChecksPlayServices() {
        logIn("ana");
        pushAcceptedInvitation("42", "1", "1");

        // Starting MainActivity clears the posted notification, creates both channels and logs an
        // error at ERROR level about Google Play Services under the MainActivity tag.
        startMain("ana");

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNotNull(notifications.getNotificationChannel(app.getString(R.string.inflows_notification_channel_id)));
        assertNotNull(notifications.getNotificationChannel(app.getString(R.string.bulletin_notification_channel_id)));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            logged |= item.type == Log.ERROR && item.msg.contains("Google Play Services");
        }
        assertTrue(logged);
    }
}
