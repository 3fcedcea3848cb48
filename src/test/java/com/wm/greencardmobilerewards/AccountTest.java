/*
 * Drives the app under Robolectric to check three flows on the Account screen: saving a card, and
 * activating and deactivating Green Card Plus. It also checks the profile editor and buying and
 * delivering a deal. Each test gets a fresh AppDriver, which starts a RewardsServer and signs in
 * as the seeded member, and tearDown stops it. The private helpers read and tap views of the
 * DashBoard tab's top fragment or its action bar. After each tap they call settle, so assertions
 * run only once any request's progress dialog has gone. Tests swap the server's billing callback
 * to refuse, accept or record charges.
 */
package com.wm.greencardmobilerewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wm.greencardmobilerewards.gen.GCSession;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account and membership (job 15), the profile (job 16) and buying a deal (job 12). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Made anew for each test; it owns the server the app talks to, so tearDown must stop it.
	 */
	private AppDriver driver;
	/**
	 * The signed-in activity; every screen helper looks up views under its tab fragment or its
	 * action bar.
	 */
	private DashBoard dashBoard;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
		// Passes through the splash and login screens and waits until Home is the tab's top
		// fragment, so every test starts on Home.
		dashBoard = driver.signIn("member@greencard.test", "secret1");
	}

	@After
	public void tearDown() {
		// Also clears the gc.server property, so the next test's driver points the app at its own
		// server.
		driver.stop();
	}

	private Fragment top() {
		// The fragment changes as screens are pushed, so helpers call this afresh each time
		// instead of keeping a reference.
		return AppDriver.top(dashBoard);
	}

	private Fragment waitTop(Class<?> screen) {
		// Fails with "timed out" if the screen or its view has not appeared within AppDriver's
		// 15-second limit.
		return AppDriver.waitTop(dashBoard, screen);
	}

	/** Runs the looper until no request's progress dialog is showing. */
	private static void settle() {
		// If no progress dialog was ever shown, the latest dialog is some other one or null, so
		// the condition holds after a single looper pass.
		AppDriver.waitFor(() -> {
			Dialog latest = ShadowDialog.getLatestDialog();
			return !(latest instanceof ProgressDialog && latest.isShowing());
		});
	}

	private View view(int id) {
		// Throws NullPointerException if the top fragment has no view yet; callers use waitTop
		// first.
		return top().getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void tap(int id) {
		view(id).performClick();
		// Lets a request started by the click return before the caller's next assertion.
		settle();
	}

	private void tapBar(int id) {
		// Profile and back live in the action bar's custom view, outside the fragment, so they
		// need their own lookup.
		dashBoard.getActionBar().getCustomView().findViewById(id).performClick();
		settle();
	}

	private static void answer(int button) {
		// dialog() returns null once the latest alert is dismissed, so answering a closed dialog
		// fails instead of clicking a stale one.
		AppDriver.dialog().getButton(button).performClick();
		settle();
	}

	/** Some dialog still showing (not only the latest: a reload's progress may follow it) says text. */
	private static void assertDialogSays(String text) {
		List<String> shown = new ArrayList<String>();
		for (Dialog dialog : AppDriver.showing())
			shown.add(AppDriver.textOf(dialog));
		// The failure message lists every shown dialog's text, so a mismatch shows what was on
		// screen.
		assertTrue(shown.toString(), String.join(" ", shown).contains(text));
	}

	private Account openAccount() {
		tapBar(R.id.iv_profile);
		return (Account) waitTop(Account.class);
	}

	private void fillCard(String number, String expiry, String cvv) {
		((EditText) view(R.id.et_card_number)).setText(number);
		((EditText) view(R.id.et_expiry)).setText(expiry);
		((EditText) view(R.id.et_cvv)).setText(cvv);
	}

	/** The billing stand-in refuses the card and the screen stays; once paid, AddCard goes back. */
	private void payRefusedThenPaid() {
		// With the default billing this first payment is refused.
		fillCard("4111111111111111", "12/30", "123");
		tap(R.id.btn_pay);
		assertDialogSays("Payment declined");
		assertTrue(top() instanceof AddCard);
		// The second tap does not refill the form, so a refusal must leave the fields filled for
		// this retry to succeed.
		driver.server.setBilling((card, expiry, cvv, amount) -> true);
		tap(R.id.btn_pay);
	}

	private void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	/** Account: "Activate Green Card Plus" -> Yes -> the payment screen. */
	private void startActivation() {
		tap(R.id.tv_activate_subscription);
		assertDialogSays("Would you like to activate your Green Card Plus membership now?");
		answer(DialogInterface.BUTTON_POSITIVE);
		waitTop(AddCard.class);
		// $10 is the membership price before any promo code; promoCodeMustBeKnownAndLowersThePrice
		// shows GREEN5 bringing the charge to 5.0.
		assertEquals("Amount: $10", text(R.id.tv_amount));
	}

	/**
	 * Depth first, root before its children: returns the first shown view of the type, or null if
	 * there is none.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		// isShown skips hidden views of the same type, so only a field the user can see is chosen.
		if (type.isInstance(root) && root.isShown())
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps the row of a list dialog (state or city picker) that reads the text. */
	private static void pick(String row) {
		// The adapter makes the rows after the dialog lays out, so the loop below must wait for
		// children.
		final ListView list = AppDriver.dialog().getListView();
		AppDriver.waitFor(() -> list.getChildCount() > 0);
		// Only the rows currently laid out are searched; a row scrolled out of view ends in "no
		// row".
		for (int i = 0; i < list.getChildCount(); i++)
			if (((TextView) list.getChildAt(i)).getText().toString().equals(row)) {
				list.getChildAt(i).performClick();
				settle();
				return;
			}
		throw new AssertionError("no row " + row);
	}

	@Test
	public void accountAddsACardThenActivatesAndDeactivatesGreenCardPlus() throws Exception {
		openAccount();
		assertEquals("Denver", text(R.id.tv_my_city));
		assertEquals("Not Available", text(R.id.tv_my_card));
		assertEquals("Activate Green Card Plus", text(R.id.tv_activate_subscription));

		// From Add Card, the payment screen only saves the card, hence the "Save Card" label and
		// no amount.
		tap(R.id.tv_add_card);
		waitTop(AddCard.class);
		assertEquals("Save Card", text(R.id.btn_pay));
		fillCard("4111111111111111", "12/30", "123");
		tap(R.id.btn_pay);
		waitTop(Account.class);
		assertEquals("Protected", text(R.id.tv_my_card));

		// This activation reuses the saved card's screen flow: a refused payment first, then an
		// accepted one.
		startActivation();
		payRefusedThenPaid();
		waitTop(Account.class);
		// Lets any request Account starts on returning finish before the label is read.
		settle();
		assertEquals("De-activate subscription", text(R.id.tv_activate_subscription));

		tap(R.id.tv_activate_subscription);
		assertDialogSays("De-Activate");
		answer(DialogInterface.BUTTON_POSITIVE);
		// One month from today in the device's zone, as two-digit month and day and four-digit
		// year; plusMonths clamps to a shorter month's last day.
		String end = ZonedDateTime.now().plusMonths(1).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
		assertDialogSays(dashBoard.getString(R.string.deactivate_msg, end));
		answer(DialogInterface.BUTTON_POSITIVE);
		settle();
		assertEquals("Activate Green Card Plus", text(R.id.tv_activate_subscription));

		// Paid time without renewal is not offered a second activation.
		tap(R.id.tv_activate_subscription);
		assertDialogSays("You have already subscribe! Enjoy till " + end);
	}

	@Test
	public void accountExplainsPromoCodesAndLogsOut() throws Exception {
		openAccount();
		tap(R.id.tv_usepromo);
		// HowToUsePromo is an activity, not a tab fragment; front() opens it from the intent the
		// tap started.
		Activity help = driver.front();
		assertTrue(help instanceof HowToUsePromo);
		String helpText = String.join(" ", AppDriver.texts(help.getWindow().getDecorView()));
		assertTrue(helpText.contains("“Promo Code (optional)” field"));
		// Back finishes the help activity; front() drops it, leaving the DashBoard in front.
		help.getActionBar().getCustomView().findViewById(R.id.iv_action_back).performClick();
		assertTrue(driver.front() instanceof DashBoard);

		// The field the help names is the one the payment screen shows.
		startActivation();
		assertTrue(AppDriver.texts(top().getView()).contains("Promo Code (optional)"));
		tapBar(R.id.iv_action_back);
		waitTop(Account.class);

		tap(R.id.tv_logout);
		assertDialogSays("Are you sure you want to logout application ?");
		answer(DialogInterface.BUTTON_POSITIVE);
		// Logout finishes the DashBoard; front() then opens the LoginWith screen it started.
		AppDriver.waitFor(() -> dashBoard.isFinishing());
		assertTrue(driver.front() instanceof LoginWith);
		// The session is cleared: user id back to 0 and no stored profile.
		assertEquals(0, GCSession.getUserId(dashBoard));
		assertEquals(null, GCSession.getUserProfile(dashBoard));
	}

	@Test
	public void promoCodeMustBeKnownAndLowersThePrice() throws Exception {
		// Collects each amount billed; ArrayList.add returns true, so every charge is also
		// accepted.
		final List<Double> charged = new ArrayList<Double>();
		driver.server.setBilling((card, expiry, cvv, amount) -> charged.add(amount));
		openAccount();
		startActivation();
		fillCard("4111111111111111", "12/30", "123");
		type(R.id.et_promo_code, "FREEBIE");
		tap(R.id.btn_pay);
		assertDialogSays("Invalid promo code");
		assertTrue(top() instanceof AddCard);
		// An unknown code is refused before any charge reaches billing.
		assertTrue(charged.isEmpty());

		type(R.id.et_promo_code, "GREEN5");
		tap(R.id.btn_pay);
		waitTop(Account.class);
		settle();
		// GREEN5 brings the $10 price to a single charge of 5.0, and Double prints as "5.0".
		assertEquals("[5.0]", charged.toString());
		assertEquals("De-activate subscription", text(R.id.tv_activate_subscription));
	}

	@Test
	public void cardFormNamesTheFirstEmptyFieldAndSendsNothing() throws Exception {
		openAccount();
		tap(R.id.tv_add_card);
		waitTop(AddCard.class);
		// Each tap names only the first empty field, in the order number, expiry, CVV.
		tap(R.id.btn_pay);
		assertEquals("Enter card number", ShadowToast.getTextOfLatestToast());
		type(R.id.et_card_number, "4111111111111111");
		tap(R.id.btn_pay);
		assertEquals("Enter expiry date", ShadowToast.getTextOfLatestToast());
		type(R.id.et_expiry, "12/30");
		tap(R.id.btn_pay);
		assertEquals("Enter CVV", ShadowToast.getTextOfLatestToast());
		assertTrue(top() instanceof AddCard);
		tapBar(R.id.iv_action_back);
		waitTop(Account.class);
		// Nothing was saved, so the card still reads "Not Available".
		assertEquals("Not Available", text(R.id.tv_my_card));
	}

	private void openProfile() {
		openAccount();
		tap(R.id.tv_update_profile);
		waitTop(UserProfile.class);
		// The form's values arrive by request after the screen appears, hence the settle before
		// any field is read.
		settle();
	}

	@Test
	public void profileIsShownEditedWithStateAndCityAndSaved() throws Exception {
		openProfile();
		assertEquals("Pat", text(R.id.et_first_name));
		assertEquals("Green", text(R.id.et_Last_name));
		assertEquals("member@greencard.test", text(R.id.et_email_Id));
		// The email is shown but cannot be edited.
		assertFalse(view(R.id.et_email_Id).isEnabled());
		assertEquals("Colorado", text(R.id.et_state));
		assertEquals("Denver", text(R.id.et_city));
		assertEquals("303-555-0100", text(R.id.et_phone));
		tap(R.id.et_city); // the state's cities, loaded with the profile
		pick("Aurora");
		assertEquals("Aurora", text(R.id.et_city));

		// Picking a state loads its cities, sets the first one (Seattle) and opens the city list
		// at once, so Tacoma is picked with no tap on the city field.
		tap(R.id.et_state);
		pick("Washington");
		assertEquals("Seattle", text(R.id.et_city));
		pick("Tacoma");
		assertEquals("Washington", text(R.id.et_state));
		assertEquals("Tacoma", text(R.id.et_city));
		type(R.id.et_phone, "253-555-0199");
		// On this screen the action bar's profile icon saves the form.
		tapBar(R.id.iv_profile);
		assertDialogSays("Profile updated successfully");
		answer(DialogInterface.BUTTON_POSITIVE);

		// Reopening the screens shows that the new city and phone were stored, not only displayed.
		tapBar(R.id.iv_action_back);
		waitTop(Account.class);
		assertEquals("Tacoma", text(R.id.tv_my_city));
		tap(R.id.tv_update_profile);
		waitTop(UserProfile.class);
		settle();
		assertEquals("253-555-0199", text(R.id.et_phone));
		assertEquals("Tacoma", text(R.id.et_city));
	}

	@Test
	public void profileWithAPasswordUnderFiveCharactersIsNotSent() throws Exception {
		openProfile();
		// Six characters as typed; the refusal shows the check counts four once the spaces are
		// left out.
		type(R.id.et_password, " abcd ");
		type(R.id.et_phone, "253-555-0199");
		tapBar(R.id.iv_profile);
		assertEquals("Enter valid Password (min 5 characters)", ShadowToast.getTextOfLatestToast());
		tapBar(R.id.iv_action_back);
		waitTop(Account.class);
		tap(R.id.tv_update_profile);
		waitTop(UserProfile.class);
		settle();
		// The refused form sent nothing, so the stored phone is unchanged.
		assertEquals("303-555-0100", text(R.id.et_phone));
	}

	/** From the Medical tab: the first store's deals, then its first deal. */
	private void openFirstDeal() {
		// Child 1 of the tab widget is the Medical tab.
		dashBoard.mTabHost.getTabWidget().getChildTabViewAt(1).performClick();
		final ListView stores = (ListView) waitTop(Medical.class).getView()
				.findViewById(R.id.lv_find_dispansires);
		// A row's picture pager fills after the row itself, so the wait covers both.
		AppDriver.waitFor(() -> stores.getChildCount() > 0
				&& ((ViewPager) stores.getChildAt(0).findViewById(R.id.myfivepanelpager)).getChildCount() > 0);
		((ViewPager) stores.getChildAt(0).findViewById(R.id.myfivepanelpager)).getChildAt(0)
				.findViewById(R.id.rl_main).performClick();
		waitTop(DispansarieDetail.class);
		tap(R.id.tv_detail_purchase);
		final ListView deals = (ListView) waitTop(DealList.class).getView()
				.findViewById(R.id.listView_coupon_purchase);
		AppDriver.waitFor(() -> deals.getChildCount() > 0);
		// performItemClick with position 0 runs the list's item listener, as a touch on the first
		// deal would.
		deals.performItemClick(deals.getChildAt(0), 0, 0);
		waitTop(DealPurchase.class);
	}

	private void deliver(String code) {
		tap(R.id.btn_parchasecoupon);
		assertDialogSays("Please enter code to proceed");
		// The code field is the only shown EditText in the dialog's window, so find locates it
		// without an id.
		find(AppDriver.dialog().getWindow().getDecorView(), EditText.class).setText(code);
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void boughtDealAwaitsDeliveryAndABlankCodeIsAskedAgain() throws Exception {
		// Accepts every charge, so payment succeeds the first time.
		driver.server.setBilling((card, expiry, cvv, amount) -> true);
		openFirstDeal();
		tap(R.id.btn_parchasecoupon);
		answer(DialogInterface.BUTTON_POSITIVE);
		waitTop(AddCard.class);
		fillCard("4111111111111111", "12/30", "123");
		tap(R.id.btn_pay);
		waitTop(DealPurchase.class);

		// The list, reloaded, knows the deal is bought and not yet delivered.
		tapBar(R.id.iv_action_back);
		final ListView deals = (ListView) waitTop(DealList.class).getView()
				.findViewById(R.id.listView_coupon_purchase);
		AppDriver.waitFor(() -> deals.getChildCount() > 0);
		deals.performItemClick(deals.getChildAt(0), 0, 0);
		waitTop(DealPurchase.class);
		assertEquals("Delivery", text(R.id.btn_parchasecoupon));

		// A code of spaces counts as blank: the prompt shows again and the deal stays undelivered.
		deliver("   ");
		assertDialogSays("Please enter code to proceed");
		assertTrue(top() instanceof DealPurchase);
		assertEquals("Delivery", text(R.id.btn_parchasecoupon));
	}

	@Test
	public void dealIsPaidForThenDeliveredWithTheStoreCode() throws Exception {
		openFirstDeal();
		assertEquals("Blue Dream Eighth", text(R.id.tv_coupon_use_purchase_medical_name));
		assertEquals("Buy Deal", text(R.id.btn_parchasecoupon));
		tap(R.id.btn_parchasecoupon);
		assertDialogSays("Want to buy this deal?");
		answer(DialogInterface.BUTTON_POSITIVE);
		waitTop(AddCard.class);
		// The deal's own price, $25, replaces the membership amount.
		assertEquals("Amount: $25", text(R.id.tv_amount));
		payRefusedThenPaid();
		waitTop(DealPurchase.class);
		assertEquals("Delivery", text(R.id.btn_parchasecoupon));

		// A wrong code is refused and the screen stays.
		deliver("0000");
		assertDialogSays("Invalid code");
		assertTrue(top() instanceof DealPurchase);
		// The accepted code returns to the deal list with a success notice.
		deliver("1234");
		waitTop(DealList.class);
		assertDialogSays("Delivery successful!");

		dashBoard.mTabHost.getTabWidget().getChildTabViewAt(0).performClick();
		waitTop(Home.class);
		final TextView money = (TextView) view(R.id.tv_total_money);
		// The total is empty until Home's request returns.
		AppDriver.waitFor(() -> money.getText().length() > 0);
		// $30 is the $5 this member has saved on Home, as BrowseTest expects, plus this deal's
		// $25.
		assertEquals("$30", money.getText().toString());
	}
}
