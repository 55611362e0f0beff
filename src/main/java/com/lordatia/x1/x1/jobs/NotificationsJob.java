/*
 * Turns incoming push-message intents into local Android notifications by way of a background job.
 * schedule copies the intent extras, adds the message type reported by GoogleCloudMessaging, and
 * queues a one-off job that carries that bundle. onStartJob reads the bundle back and, for three
 * recognised message types, passes it to sendNotification. That method dispatches on the bundle's
 * "type" value to one of two builders, and each builder shows a notification only when the
 * bundle's IDs match the user held in UserSession.
 */
package com.lordatia.x1.x1.jobs;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.activities.BulletinMessagesActivity;
import com.lordatia.x1.x1.activities.MainActivity;
import com.lordatia.x1.x1.model.PushNotification;
import com.lordatia.x1.x1.model.User;
import com.lordatia.x1.x1.session.UserSession;

import timber.log.Timber;

public class NotificationsJob extends JobService {

	public static final String NOTIFICATION_TYPE_ACCEPTED_INVITATION = "ACCEPTED_INVITATION";
	public static final String NOTIFICATION_TYPE_NEW_BULLETIN_MESSAGE = "NEW_BULLETIN_MESSAGE";

	public static void schedule(Context context, Intent notificationIntent) {

		FirebaseJobDispatcher dispatcher =
				new FirebaseJobDispatcher(new GooglePlayDriver(context));

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		Bundle notificationExtras = notificationIntent.getExtras();

		// Intents without extras are logged and dropped, so no job is scheduled for them.
		if (notificationExtras == null) {

			Timber.e("Could not send notification (no extras found)");

		} else {

			// The message type is stored in the extras because onStartJob only sees the job's
			// bundle, not the original intent.
			notificationExtras.putString("messageType", gcm.getMessageType(notificationIntent));

			String notificationID = notificationExtras.getString("notificationID", "");
			// A missing notificationID gives the bare tag "notification-job-"; with
			// setReplaceCurrent(false), a job already queued under the same tag is kept rather
			// than replaced.
			String jobTag = "notification-job-" + notificationID;

			Job myJob = dispatcher.newJobBuilder()
					.setService(NotificationsJob.class) // the JobService that will be called
					.setTag(jobTag)
					.setRecurring(false)
					.setLifetime(Lifetime.UNTIL_NEXT_BOOT)
					.setTrigger(Trigger.NOW)
					.setReplaceCurrent(false)
					.setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
					.setExtras(notificationExtras)
					.build();

			// Unlike schedule, mustSchedule throws instead of returning a result code when the job
			// cannot be scheduled.
			dispatcher.mustSchedule(myJob);
		}
	}

	@Override
	public boolean onStartJob(final JobParameters params) {

		Bundle notification = params.getExtras();
		String messageType = notification.getString("messageType");

		// All three handled message types take the same path; any other type, or an empty bundle,
		// shows nothing.
		if (!notification.isEmpty()) {

			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				sendNotification(notification);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				sendNotification(notification);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				sendNotification(notification);
			}
		}

		// Returning false tells the dispatcher the work finished synchronously, so no jobFinished
		// call follows.
		return false;
	}

	@Override
	public boolean onStopJob(final JobParameters params) {
		// False asks the dispatcher not to retry the job if it is stopped.
		return false;
	}

	private void sendNotification(Bundle notification) {

		String type = notification.getString("type", "");

		// getString with a default never yields null here, so an absent type matches neither case
		// and nothing happens.
		switch(type) {

			case NOTIFICATION_TYPE_ACCEPTED_INVITATION:
				sendAcceptedInvitationNotification(notification);
				break;

			case NOTIFICATION_TYPE_NEW_BULLETIN_MESSAGE:
				sendNewBulletinMessageNotification(notification);
				break;
		}
	}

	private void sendAcceptedInvitationNotification(Bundle notification) {

		final String title = notification.getString("title", "");
		final String message = notification.getString("message", "");
		final String guestFirstName = notification.getString("guestFirstName", "");
		final String guestLastName = notification.getString("guestLastName", "");
		final String neighborID = notification.getString("neighborID", null);
		final String clientID = notification.getString("clientID", null);
		final int notificationID;

		// The user must match both neighborID and clientID; an ID missing from the bundle arrives
		// as null, which equals never matches, so nothing is shown.
		User mCurrentUser = UserSession.getInstance().getUser();

		//do not continue if the notification is for another client or neighbor
		if (mCurrentUser != null && mCurrentUser.getNeighborID().equals(neighborID) &&
				mCurrentUser.getClientID().equals(clientID)) {

			try {
				// The value must parse as an integer, for example "42" becomes 42. That number is
				// reused as the notify ID, so a repeat with the same ID replaces the notification
				// already shown. An empty or non-numeric value ends the method silently.
				notificationID = Integer.valueOf(notification.getString("notificationID", ""));
			} catch (NumberFormatException nfe) {
				return;
			}

			PushNotification pushNotification = new PushNotification(notificationID, title, message,
					guestFirstName, guestLastName);

			if (!pushNotification.getMessage().isEmpty()) {

				NotificationManager mNotifyMgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

				if (mNotifyMgr != null) {

					Intent launchIntent = new Intent(this, MainActivity.class)
							.putExtra("notification", notification);
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// Request code 0 with FLAG_UPDATE_CURRENT makes these PendingIntents for
					// MainActivity share one slot, and the latest bundle overwrites its extras.
					PendingIntent contentIntent = PendingIntent.getActivity(this, 0, launchIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					// An android.resource URI that points at the raw resource by its ID plays the
					// app's own accept sound.
					Uri soundUri = Uri.parse("android.resource://"
							+ this.getPackageName() + "/" + R.raw.notification_accept);

					NotificationCompat.Builder mBuilder =
							new NotificationCompat.Builder(this, getString(R.string.inflows_notification_channel_id))
									.setContentTitle(pushNotification.getTitle())
									.setSmallIcon(R.drawable.logo_push_notifications)
									.setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotification.getMessage()))
									.setContentText(pushNotification.getMessage())
									.setSound(soundUri)
									.setAutoCancel(true);

					mBuilder.setContentIntent(contentIntent);

					mNotifyMgr.notify(pushNotification.getId(), mBuilder.build());
				}
			}

		}
	}

	private void sendNewBulletinMessageNotification(Bundle notification) {

		final String title = notification.getString("title", "");
		final String message = notification.getString("message", "");
		final String clientID = notification.getString("clientID", null);
		// A fixed ID means each new bulletin notification replaces the previous one instead of
		// stacking.
		final int notificationID = 1;

		// Only clientID is checked here; a null user or a different client ends the method before
		// anything is built.
		User currentUser = UserSession.getInstance().getUser();

		// do not continue if the notification is for another client
		if (currentUser == null || !currentUser.getClientID().equals(clientID)) {

			return;
		}

		// Both title and message must be non-empty, or nothing is shown.
		if (!title.isEmpty() && !message.isEmpty()) {

			NotificationManager mNotifyMgr =
					(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

			if (mNotifyMgr != null) {

				Intent launchIntent = new Intent(this, BulletinMessagesActivity.class)
						.putExtra("notification", notification);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, launchIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				// Uses the device's default notification sound rather than a bundled raw resource.
				Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

				NotificationCompat.Builder mBuilder =
						new NotificationCompat.Builder(this, getString(R.string.bulletin_notification_channel_id))
								.setContentTitle(title)
								.setSmallIcon(R.drawable.logo_push_notifications)
								.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
								.setContentText(message)
								.setSound(soundUri)
								.setAutoCancel(true);

				mBuilder.setContentIntent(contentIntent);

				mNotifyMgr.notify(notificationID, mBuilder.build());
			}
		}
	}
}
