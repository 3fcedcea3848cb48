package com.wm.greencardmobilerewards;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's alert dialog; callers set its title, message, view and buttons.
 */
public class CustomDialog extends AlertDialog {

	public CustomDialog(Context context) {
		super(context);
	}
}
