package com.wm.greencardmobilerewards.gen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Small helpers shared by the screens: keyboard, email check, toasts and OK dialogs.
 */
public class WMUtility {

	private static final WMUtility instance = new WMUtility();

	public static WMUtility getInstance() {
		return instance;
	}

	public void hideSoftKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager manager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public boolean isValidEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showOkDialog(Activity activity, String message, String title) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	/** The same dialog with the message justified. */
	public static void showOkDialogJustify(Activity activity, String message, String title) {
		TextViewEx text = new TextViewEx(activity);
		int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		text.setText(message, true);
		new AlertDialog.Builder(activity).setTitle(title).setView(text)
				.setPositiveButton("OK", null).show();
	}
}
