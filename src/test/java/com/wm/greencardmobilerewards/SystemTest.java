/*
 * Checks behaviour beyond a single screen: a GCM push turned into a notification, an uncaught
 * exception written to the crash log, back navigation within a tab's stack, a DashBoard rebuilt
 * from saved state, and how Response reads the service's JSON reply. Each test gets a new
 * AppDriver and stops it afterwards; tests that need a member call signIn first.
 */
package com.wm.greencardmobilerewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.wm.greencardmobilerewards.gen.Response;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Push messages, the crash log, the tabs' back stacks, a restored DashBoard and the service's
 * reply.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemTest {

	private AppDriver driver;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	/** A GCM message reaches the receiver, then the service, then a notification. */
	private Notification push(String message) {
		// Builds a GCM RECEIVE broadcast with the app's package as category and the text in
		// app_message. The receiver should then start GcmIntentService. Robolectric only records
		// started services, so the test runs handleIntent itself and returns the first
		// notification, or null when none was posted.
		Application app = RuntimeEnvironment.getApplication();
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory(app.getPackageName()).putExtra("app_message", message);
		app.sendBroadcast(gcm);
		AppDriver.waitFor(() -> true);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(GcmIntentService.class, started).handleIntent();
		NotificationManager manager = (NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications().isEmpty() ? null
				: shadowOf(manager).getAllNotifications().get(0);
	}

	@Test
	public void pushMessageNotifiesASignedInMemberAndOpensTheDashBoard() throws Exception {
		// Signing in first matters, because pushMessageIsDroppedWhenNobodyIsSignedIn expects the
		// same push to post nothing.
		driver.signIn("member@greencard.test", "secret1");
		Notification notification = push("Half price today");
		assertEquals("Half price today",
				shadowOf(notification).getContentText().toString());
		// Tapping the notification would open the DashBoard.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(DashBoard.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void pushMessageIsDroppedWhenNobodyIsSignedIn() {
		assertEquals(null, push("Half price today"));
	}

	@Test
	public void crashIsAppendedToTheLog() throws Exception {
		// The exception is thrown on a new thread so it goes uncaught. The uncaught handler runs
		// on that thread before it ends, so join() makes sure log.cr is written before it is read.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("broken on purpose");
			}
		});
		thread.start();
		thread.join();
		File log = new File(Environment.getExternalStorageDirectory(), "log.cr");
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("broken on purpose"));
	}

	@Test
	public void backPopsWithinTheTabAndLeavesFromItsRoot() throws Exception {
		final DashBoard dashBoard = driver.signIn("member@greencard.test", "secret1");
		// iv_profile pushes Account onto the current tab's stack, and back pops it to Home without
		// finishing the activity.
		dashBoard.getActionBar().getCustomView().findViewById(R.id.iv_profile).performClick();
		AppDriver.waitFor(() -> AppDriver.top(dashBoard) instanceof Account);
		dashBoard.onBackPressed();
		AppDriver.waitFor(() -> AppDriver.top(dashBoard) instanceof Home);
		assertFalse(dashBoard.isFinishing());

		// The second tab shows the Medical list; a screen opened there goes back to it.
		View medicalTab = dashBoard.mTabHost.getTabWidget().getChildTabViewAt(1);
		medicalTab.performClick();
		AppDriver.waitFor(() -> AppDriver.top(dashBoard) instanceof Medical);
		dashBoard.getActionBar().getCustomView().findViewById(R.id.iv_profile).performClick();
		AppDriver.waitFor(() -> AppDriver.top(dashBoard) instanceof Account);
		dashBoard.onBackPressed();
		AppDriver.waitFor(() -> AppDriver.top(dashBoard) instanceof Medical);

		// At the Medical tab's root, back leaves the activity.
		dashBoard.onBackPressed();
		assertTrue(dashBoard.isFinishing());
	}

	/** Restored by the system, as after a rotation, the DashBoard opens the tab's first screen. */
	@Test
	public void restoredDashBoardOpensTheTabsFirstScreen() throws Exception {
		final DashBoard dashBoard = driver.signIn("member@greencard.test", "secret1");
		AppDriver.waitFor(() -> AppDriver.texts(AppDriver.top(dashBoard).getView()).contains("$5"));
		AppDriver.top(dashBoard).getView().findViewById(R.id.iv_deal).performClick();
		AppDriver.waitFor(() -> AppDriver.top(dashBoard) instanceof CouponUse);
		Bundle saved = new Bundle();
		// performSaveInstanceState is not public, so it is called by reflection to fill the Bundle
		// the system would save.
		ReflectionHelpers.callInstanceMethod(Activity.class, dashBoard, "performSaveInstanceState",
				ClassParameter.from(Bundle.class, saved));
		final DashBoard restored = Robolectric.buildActivity(DashBoard.class).setup(saved).get();
		// Although CouponUse was on top when the state was saved, the rebuilt activity shows Home.
		AppDriver.waitFor(() -> AppDriver.top(restored) instanceof Home);
	}

	@Test
	public void replyIsReadForItsStatusMessageAndData() {
		Response ok = new Response();
		// Data as a JSON object goes to getDataObject and leaves getData empty. getError returns
		// Message even when Status is OK.
		ok.setResult("{\"Status\":\"OK\",\"Message\":\"Sent\",\"Data\":{\"UserId\":3},\"MoneySaved\":5}", 7);
		assertTrue(ok.isOK());
		assertEquals("Sent", ok.getError());
		assertEquals("{\"UserId\":3}", ok.getDataObject());
		assertEquals("", ok.getData());
		assertEquals(7, ok.getRequestCode());

		Response list = new Response();
		// Data as a JSON array goes to getData instead, and getDataObject is empty.
		list.setResult("{\"Status\":\"OK\",\"Data\":[{\"StateId\":1}]}", 1);
		assertEquals("[{\"StateId\":1}]", list.getData());
		assertEquals("", list.getDataObject());

		Response refused = new Response();
		refused.setResult("{\"Status\":\"Error\",\"Message\":\"Invalid code\",\"Data\":null}", 2);
		assertFalse(refused.isOK());
		assertEquals("Invalid code", refused.getError());

		Response garbled = new Response();
		// A reply that is not JSON counts as not OK.
		garbled.setResult("<html>", 2);
		assertFalse(garbled.isOK());
	}
}
