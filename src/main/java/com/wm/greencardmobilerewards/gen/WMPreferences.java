package com.wm.greencardmobilerewards.gen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file.
 */
public class WMPreferences {

	private static final String NAME = "green_card";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getPreferences(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	public static int getPreferences(Context context, String key, int defValue) {
		return get(context).getInt(key, defValue);
	}

	public static String getPreferences(Context context, String key, String defValue) {
		return get(context).getString(key, defValue);
	}

	public static void setPreferences(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}

	public static void setPreferences(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	public static void setPreferences(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static void clealAll(Context context) {
		get(context).edit().clear().commit();
	}
}
