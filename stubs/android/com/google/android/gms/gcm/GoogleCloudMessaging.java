// Stand-in for Google Cloud Messaging: registration ids are made locally, no network.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private GoogleCloudMessaging() {
	}

	/** The context is not needed by the stand-in. */
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	/** Returns a new local id; never throws, the IOException is only declared as callers expect. */
	public String register(String... senderIds) throws IOException {
		return "stand-in-" + UUID.randomUUID();
	}

	/** The intent's "message_type" extra; a normal message (MESSAGE_TYPE_MESSAGE) when absent. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
