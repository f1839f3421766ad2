/*
 * Stand-in for Google Play services' GoogleCloudMessaging (play-services-gcm), a push host that
 * no registry reached here serves. Only the members GcmIntentService calls: the message type is
 * read from the "message_type" extra that the host puts on its broadcast, and a broadcast without
 * one is an ordinary message.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	public static GoogleCloudMessaging getInstance(Context context) {
		// Returns a new object on each call, unlike the library, which returns one shared
		// instance.
		return new GoogleCloudMessaging();
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
