/*
 * Checks the first screens through AppDriver: start() plays the splash through to the LoginWith
 * choice, and signIn() reaches a DashBoard whose saved money total is filled in after the screen
 * opens.
 */
package com.wm.greencardmobilerewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private AppDriver driver;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	@Test
	public void startPlaysTheSplashThroughToTheSignInChoice() throws Exception {
		Activity activity = driver.start();
		assertTrue(activity instanceof LoginWith);
		assertEquals("Sign in with Facebook",
				((TextView) activity.findViewById(R.id.btn_login_with_fb)).getText().toString());
	}

	@Test
	public void signInOpensHomeWithTheMoneySaved() throws Exception {
		final DashBoard dashBoard = driver.signIn("member@greencard.test", "secret1");
		final TextView money = (TextView) dashBoard.findViewById(R.id.tv_total_money);
		// The total starts empty and is set later, so the test waits for any text before comparing
		// it with "$5".
		AppDriver.waitFor(() -> money.getText().length() > 0);
		assertEquals("$5", money.getText().toString());
	}
}
