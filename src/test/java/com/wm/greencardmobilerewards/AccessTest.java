package com.wm.greencardmobilerewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Getting in: starting again, sign-up, sign-in's rules, social sign-in, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class AccessTest {

	private static final String[] SOCIAL_ACCOUNT = { "facebook.user.id", "facebook.user.first_name",
			"facebook.user.last_name", "facebook.user.email" };

	private AppDriver driver;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		for (String key : SOCIAL_ACCOUNT)
			System.clearProperty(key);
		driver.stop();
	}

	@Test
	public void startingAgainOpensTheDashBoardOnlyForARememberedMember() throws Exception {
		driver.signIn("member@greencard.test", "secret1");
		Activity loginWith = driver.start();
		assertTrue(loginWith instanceof LoginWith);

		loginWith.findViewById(R.id.btn_login).performClick();
		Activity login = driver.front();
		login.findViewById(R.id.saveLoginCheckBox).performClick();
		signIn(login, "member@greencard.test", "secret1");
		assertTrue(driver.front() instanceof DashBoard);

		Activity again = driver.start();
		assertTrue(again instanceof DashBoard);
		AppDriver.waitFor(() -> AppDriver.top((DashBoard) again) instanceof Home);
	}

	@Test
	public void signUpThenSignInWithTheNewAccount() throws Exception {
		driver.start().findViewById(R.id.tv_sign_up).performClick();
		final Activity register = driver.front();
		assertTrue(register instanceof Register);
		fillRegister(register, "Ada", "Lane", "ada@greencard.test", "secret9", "secret9");
		AppDriver.waitFor(() -> register.isFinishing());
		assertEquals("Registration succesfully", ShadowToast.getTextOfLatestToast());

		Activity login = driver.front();
		assertTrue(login instanceof Login);
		signIn(login, "ada@greencard.test", "secret9");
		final DashBoard dashBoard = (DashBoard) driver.front();
		AppDriver.waitFor(() -> AppDriver.top(dashBoard) instanceof Home);
		assertEquals("Welcome Ada", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signUpChecksInOrderThenShowsTheRefusalOfATakenEmail() throws Exception {
		driver.start().findViewById(R.id.tv_sign_up).performClick();
		Activity register = driver.front();
		String taken = "member@greencard.test";

		fillRegister(register, "Ada", "", "ada@", "abc", "x");
		assertEquals("Enter name", ShadowToast.getTextOfLatestToast());
		fillRegister(register, "Ada", "Lane", "ada@", "abc", "x");
		assertEquals("Enter valid email", ShadowToast.getTextOfLatestToast());
		fillRegister(register, "Ada", "Lane", taken, "  abcd ", "  abcd ");
		assertEquals("Enter valid Password (min 5 characters)", ShadowToast.getTextOfLatestToast());
		fillRegister(register, "Ada", "Lane", taken, "secret1", "secret2");
		assertEquals("Password should match", ShadowToast.getTextOfLatestToast());
		assertFalse("no request before the checks pass", requested());

		fillRegister(register, "Ada", "Lane", taken, "secret1", " secret1 ");
		assertTrue(replyText(), replyText().contains("This email is already registered"));
		assertFalse(register.isFinishing());
		assertEquals(register, driver.front());
	}

	@Test
	public void signInChecksTheEmailThenThePasswordAndShowsARefusedPassword() throws Exception {
		driver.start().findViewById(R.id.btn_login).performClick();
		Activity login = driver.front();

		fillLogin(login, "member@greencard", "");
		assertEquals("Enter valid email", ShadowToast.getTextOfLatestToast());
		fillLogin(login, "member@greencard.test", "   ");
		assertEquals("Enter password", ShadowToast.getTextOfLatestToast());
		assertFalse("no request before the checks pass", requested());

		fillLogin(login, "member@greencard.test", "wrong1");
		assertTrue(replyText(), replyText().contains("Invalid email or password"));
		assertFalse(login.isFinishing());
		assertEquals(login, driver.front());
	}

	@Test
	public void socialSignInOpensHomeForTheAccountItNames() throws Exception {
		final Activity loginWith = driver.start();
		loginWith.findViewById(R.id.btn_login_with_fb).performClick();
		AppDriver.waitFor(() -> true);
		assertFalse("no account, no request", requested());
		assertFalse(loginWith.isFinishing());
		assertEquals(loginWith, driver.front());

		String[] account = { "fb-7001", "Fay", "Brook", "fay@greencard.test" };
		for (int i = 0; i < SOCIAL_ACCOUNT.length; i++)
			System.setProperty(SOCIAL_ACCOUNT[i], account[i]);
		loginWith.findViewById(R.id.btn_login_with_fb).performClick();
		AppDriver.waitFor(() -> loginWith.isFinishing());
		final DashBoard dashBoard = (DashBoard) driver.front();
		AppDriver.waitFor(() -> AppDriver.top(dashBoard) instanceof Home);
		assertEquals("Welcome Fay", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgotPasswordShowsTheServersMessageAndOkClosesIt() throws Exception {
		final Activity forgot = openForgotPassword();
		submitForgot(forgot, "kim+deals@greencard.test");
		assertEquals("Green Card Your password has been sent to kim+deals@greencard.test OK",
				replyText());

		AppDriver.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor(() -> forgot.isFinishing());
	}

	@Test
	public void forgotPasswordRefusesAnInvalidEmailUnsentAndAnUnknownOne() throws Exception {
		final Activity forgot = openForgotPassword();
		submitForgot(forgot, "member@");
		assertEquals("Forgot password Enter valid email OK", AppDriver.dialogText());
		assertFalse("no request for an invalid email", requested());
		AppDriver.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor(() -> AppDriver.dialog() == null);

		submitForgot(forgot, "nobody@greencard.test");
		assertTrue(replyText(), replyText().contains("This email is not registered"));
		AppDriver.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor(() -> AppDriver.dialog() == null);
		assertFalse(forgot.isFinishing());
		assertEquals(forgot, driver.front());
	}

	/** The text of the dialog that follows a request's progress dialog. */
	private static String replyText() {
		AppDriver.waitFor(() -> AppDriver.dialog() != null
				&& !(AppDriver.dialog() instanceof ProgressDialog));
		return AppDriver.dialogText();
	}

	/** Whether a request was started: each one shows its progress dialog. */
	private static boolean requested() {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog)
				return true;
		return false;
	}

	private static void fillRegister(Activity register, String first, String last, String email,
			String password, String confirm) {
		((EditText) register.findViewById(R.id.et_first_name)).setText(first);
		((EditText) register.findViewById(R.id.et_Last_name)).setText(last);
		((EditText) register.findViewById(R.id.et_email_Id)).setText(email);
		((EditText) register.findViewById(R.id.et_password)).setText(password);
		((EditText) register.findViewById(R.id.et_password_confirm)).setText(confirm);
		register.findViewById(R.id.btn_sign_up).performClick();
	}

	private static void fillLogin(Activity login, String email, String password) {
		((EditText) login.findViewById(R.id.et_login_email)).setText(email);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.btn_login_sign_in).performClick();
	}

	private static void signIn(final Activity login, String email, String password) {
		fillLogin(login, email, password);
		AppDriver.waitFor(() -> login.isFinishing());
	}

	private Activity openForgotPassword() throws Exception {
		driver.start().findViewById(R.id.btn_login).performClick();
		driver.front().findViewById(R.id.tv_forget).performClick();
		Activity forgot = driver.front();
		assertTrue(forgot instanceof ForgotPassword);
		return forgot;
	}

	private static void submitForgot(Activity forgot, String email) {
		((EditText) forgot.findViewById(R.id.et_forget_email)).setText(email);
		forgot.findViewById(R.id.btn_submit).performClick();
	}
}
