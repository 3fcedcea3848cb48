package com.wm.greencardmobilerewards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import service.RewardsServer;

/**
 * Runs the app as a person would: from the manifest's launcher, against the service replacement,
 * opening each screen that the one in front starts and handing results back.
 */
public class AppDriver {

	public final RewardsServer server;
	private final List<Activity> stack = new ArrayList<Activity>();

	public AppDriver() throws IOException {
		this(Paths.get("stubs/service/data.json"));
	}

	/** With a data file of the test's own in place of the service's seed data. */
	public AppDriver(Path dataFile) throws IOException {
		server = RewardsServer.start(0, dataFile);
		System.setProperty("gc.server", server.url());
	}

	public void stop() {
		server.stop();
		System.clearProperty("gc.server");
	}

	/** Opens the launcher activity that the manifest names. */
	public Activity launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		// An installed app is signed; LoginWith logs its signature's digest.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(
				context.getPackageName()).signatures = new Signature[] { new Signature("00") };
		Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		return open(intent);
	}

	public Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		stack.add(activity);
		return activity;
	}

	/** The activity in front, after opening what was started and dropping what finished. */
	public Activity front() throws ClassNotFoundException {
		boolean changed = true;
		while (changed) {
			changed = false;
			for (Activity activity : new ArrayList<Activity>(stack)) {
				Intent next = shadowOf(activity).getNextStartedActivity();
				if (next != null) {
					open(next);
					changed = true;
				}
			}
			for (Activity activity : new ArrayList<Activity>(stack)) {
				if (activity.isFinishing() && stack.remove(activity)) {
					deliverResult(activity);
					changed = true;
				}
			}
		}
		return stack.get(stack.size() - 1);
	}

	private void deliverResult(Activity finished) {
		ShadowActivity shadow = shadowOf(finished);
		for (Activity activity : stack) {
			ShadowActivity.IntentForResult request = shadowOf(activity)
					.getNextStartedActivityForResult();
			// A screen opened with plain startActivity (request code -1) returns nothing.
			if (request != null && request.requestCode >= 0
					&& request.intent.getComponent().getClassName()
					.equals(finished.getClass().getName())) {
				shadowOf(activity).receiveResult(request.intent, shadow.getResultCode(),
						shadow.getResultIntent());
				return;
			}
		}
	}

	/** Starts the app and plays the splash screen through to the screen it opens. */
	public Activity start() throws ClassNotFoundException {
		final Activity splash = launch();
		waitFor(() -> splash.isFinishing());
		return front();
	}

	/** From the start, signs in with email and password and returns the DashBoard with Home. */
	public DashBoard signIn(String email, String password) throws ClassNotFoundException {
		start().findViewById(R.id.btn_login).performClick();
		final Activity login = front();
		((EditText) login.findViewById(R.id.et_login_email)).setText(email);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.btn_login_sign_in).performClick();
		waitFor(() -> login.isFinishing());
		final DashBoard dashBoard = (DashBoard) front();
		waitFor(() -> top(dashBoard) instanceof Home);
		return dashBoard;
	}

	/** The fragment shown in the DashBoard's tab. */
	public static Fragment top(DashBoard dashBoard) {
		return dashBoard.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** Waits until the tab's top screen is a screen with its view made, and returns it. */
	public static Fragment waitTop(DashBoard dashBoard, Class<?> screen) {
		waitFor(() -> screen.isInstance(top(dashBoard)) && top(dashBoard).getView() != null);
		return top(dashBoard);
	}

	/** The dialog shown last, if it is still showing. */
	public static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The text of the dialog shown last: its message, or the texts of its custom view. */
	public static String dialogText() {
		AlertDialog dialog = dialog();
		return dialog == null ? null : textOf(dialog);
	}

	/** A dialog's message, or the texts of its custom view. */
	public static String textOf(Dialog dialog) {
		return String.join(" ", texts(dialog.getWindow().getDecorView()));
	}

	/** The dialogs still showing, oldest first. */
	public static List<Dialog> showing() {
		List<Dialog> showing = new ArrayList<Dialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				showing.add(dialog);
		return showing;
	}

	/** Runs the main looper, with real time for the requests, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of the text views shown under root. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	public static void screenshot(View view, String file) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
