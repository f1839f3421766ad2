/*
 * Follows a push message from the GCM broadcast, through GcmIntentService's notification, to
 * ReceiveActivity's dialog, and also checks the error and deleted-messages types and an empty
 * bundle. handle calls onHandleIntent directly on the built service and returns whatever is posted
 * under GcmIntentService.NOTIFICATION_ID.
 */
package com.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends QuizAppTest {

	/** Runs the service on the intent the receiver started it with; returns what it posted. */
	private Notification handle(Intent intent) {
		Robolectric.buildService(GcmIntentService.class, intent).create().get()
				.onHandleIntent(intent);
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(GcmIntentService.NOTIFICATION_ID);
	}

	@Test
	public void pushMessageIsNotifiedAndItsTapShowsTheDownloadText() {
		// The broadcast must reach GcmBroadcastReceiver, which starts the service with this same
		// intent.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message",
				"{\"DOWNLOAD\":\"New questions are ready\"}"));
		idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());

		Notification notification = handle(started);
		// The notification text is the DOWNLOAD value, while the expanded text keeps the whole
		// JSON message.
		assertEquals("New questions are ready", shadowOf(notification).getContentText());
		assertEquals("{\"DOWNLOAD\":\"New questions are ready\"}",
				notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

		// A tap is simulated by starting the activity from the notification's saved intent; the
		// dialog's positive button then returns to MainActivity.
		start(ReceiveActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
		AlertDialog dialog = latestDialog();
		assertEquals("New questions are ready", shadowOf(dialog).getMessage());
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	public void errorAndDeletedTypesAreNotifiedAndEmptyExtrasAreNot() {
		// An intent with empty extras posts no notification, so handle returns null.
		assertNull(handle(new Intent().putExtras(new Bundle())));
		for (String type : new String[] { "send_error", "deleted_messages" }) {
			Notification notification = handle(new Intent().putExtra("message_type", type));
			String message = shadowOf(notification.contentIntent).getSavedIntent()
					.getStringExtra("message");
			// Each type's message starts with its own prefix, and the message itself is passed as
			// the failure text.
			assertTrue(message, message.startsWith(type.equals("send_error") ? "Send error: "
					: "Deleted messages on server: "));
		}
	}
}
