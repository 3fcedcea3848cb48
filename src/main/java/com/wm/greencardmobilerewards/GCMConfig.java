package com.wm.greencardmobilerewards;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Keeps this device's GCM registration id. It is kept apart from the session's preferences, so a
 * logout does not lose it.
 */
public class GCMConfig {

	private static final String SENDER_ID = "greencardrewards";
	private static final String PREFS = "gcm", REG_ID = "registration_id";
	private final Context context;

	public GCMConfig(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * The stored registration id. When there is none yet, registration starts in the background
	 * and this returns "", so the id is sent with a later sign-in.
	 */
	public String getToken() {
		String regId = prefs().getString(REG_ID, "");
		if (regId.isEmpty())
			register();
		return regId;
	}

	private void register() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String regId = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
					prefs().edit().putString(REG_ID, regId).commit();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
