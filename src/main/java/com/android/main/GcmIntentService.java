package com.android.main;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.android.content.CommonData;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.optimized.bits.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {
	/**
	 * The id is fixed, so each new notification replaces the one already shown instead of adding
	 * another.
	 */
	public static final int NOTIFICATION_ID = 1;
	// Name of the class for logging purposes
	public static final String TAG = "GcmIntentService";
	Context context;
	String download_message;

	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// This body runs on a background thread, so it's safe to perform
		// long-running operations here without impacting the main thread.
		Bundle extras = intent.getExtras();
        String msg = intent.getStringExtra(CommonData.EXTRA_MESSAGE);
		// Get an instance of the GoogleCloudMessaging class
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// Get the message type to tell if the receive is successful
		String messageType = gcm.getMessageType(intent);
		// Empty extras post nothing. The wake lock must still be released, so
		// completeWakefulIntent stays after this block for every outcome.
		if (!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				sendNotification("Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification("Deleted messages on server: "
						+ extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// Wait a little before posting the notification of the received message.
				for (int i = 0; i < 5; i++) {
					// Five 500 ms sleeps add up to about 2.5 s. An interrupt only ends the current
					// sleep early, and the loop goes on.
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
				sendNotification(msg);
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Put the message into a notification and post it.
	 */
	private void sendNotification(String msg) {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent myintent = new Intent(this,ReceiveActivity.class);
		myintent.putExtra(CommonData.EXTRA_MESSAGE, msg);
		JSONObject json = null;
		try {
			json = new JSONObject(msg);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// download_message is set only when msg parses as a JSON object with a DOWNLOAD entry.
		// Otherwise it stays null, not the text of an earlier message.
		download_message = null;
		if (json != null) {
			try {
				download_message = json.getString("DOWNLOAD");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so a tap opens ReceiveActivity with the latest message.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				myintent, PendingIntent.FLAG_UPDATE_CURRENT);
		Uri sound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// The vibrate pattern alternates wait and vibrate times in ms. Nine 500s give a 500 ms
		// wait, then four 500 ms buzzes with 500 ms gaps. The light is on 500 ms and off 500 ms.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.ic_ob)
				.setContentTitle("OptimizedBits Notification")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setSound(sound).setLights(Color.BLUE, 500, 500)
				.setVibrate(new long[] { 500, 500, 500, 500, 500, 500, 500,
						500, 500 }).setContentText(download_message);
		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}
