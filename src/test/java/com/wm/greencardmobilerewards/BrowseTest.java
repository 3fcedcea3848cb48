/*
 * Checks browsing end to end: Home's money saved and deal of the day, the review and membership
 * prompts on a first sign-in, and search by type. It also covers the category tabs with their
 * state filter and retry, a dispensary's detail, and using and redeeming coupons. Tests that need
 * other data call seed before signing in; it writes an edited copy of the service's seed JSON and
 * restarts the driver on it, and tearDown deletes the copy. Helpers fetch the tab's top fragment
 * afresh on every call. Waits go through AppDriver.waitFor, which runs the looper until a
 * condition holds or fails after 15 seconds.
 */
package com.wm.greencardmobilerewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wm.greencardmobilerewards.gen.TextViewEx;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Home (money saved, deal of the day, first review), search by type, the category tabs, a
 * dispensary's detail and its coupons.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/**
	 * Positions in the DashBoard's tab widget, passed to tab and openStore.
	 */
	private static final int TAB_HOME = 0, TAB_MEDICAL = 1, TAB_RETAIL = 2, TAB_OTHER = 3;

	private AppDriver driver;
	private DashBoard dash;
	/**
	 * The edited seed copy that seed wrote; null when the test uses the default data.
	 */
	private Path data;

	@Before
	public void setUp() throws Exception {
		// Cleared before the driver starts, so a test whose seed adds a type, such as Topicals,
		// sees it in the search picker.
		AppConfig.typeList = null; // static: would outlive the app of an earlier test
		driver = new AppDriver();
	}

	@After
	public void tearDown() throws Exception {
		driver.stop();
		// Removes the copy so temporary files do not collect next to the seed data.
		if (data != null)
			Files.deleteIfExists(data);
	}

	@Test
	public void homeShowsMoneySavedAndTheCouponOfTheDayWhichOpensCouponUse() throws Exception {
		member();
		// This member's saved total with the default data.
		waitShown("$5");
		assertEquals("Free Pre-Roll", text(R.id.tv_name));
		assertEquals("Mile High Wellness", text(R.id.tv_detail_medical_name));
		assertEquals("$5 Value", text(R.id.tv_medical_money));
		assertTrue(AppDriver.showing().isEmpty()); // this member has written a review
		// In the default data the deal of the day is a coupon, so its picture opens CouponUse.
		view().findViewById(R.id.iv_deal).performClick();
		waitTop(CouponUse.class);
		assertEquals("Use Coupon", text(R.id.btn_usecoupon));
		assertEquals("Free Pre-Roll", text(R.id.tv_coupon_use_medical_name));
	}

	@Test
	public void dealOfTheDayThatIsADealOpensDealPurchaseToBuyIt() throws Exception {
		// The assertions show that HotDealType 1 with Id 1 makes the deal of the day the deal Blue
		// Dream Eighth, which opens DealPurchase.
		seed(d -> d.add("dealOfTheDay", JsonParser.parseString("{\"HotDealType\": 1, \"Id\": 1}")));
		member();
		waitShown("Blue Dream Eighth");
		assertEquals("$25 Value", text(R.id.tv_medical_money));
		view().findViewById(R.id.iv_deal).performClick();
		waitTop(DealPurchase.class);
		assertEquals("Buy Deal", text(R.id.btn_parchasecoupon));
		assertEquals("Blue Dream Eighth", text(R.id.tv_coupon_use_purchase_medical_name));
		assertEquals("$25", text(R.id.tv_coupon_use_purchase_no_deals));
	}

	/** The coupon of the day keeps the member's state: used opens on Redeem, redeemed only tells. */
	@Test
	public void couponOfTheDayIsRedeemedOnceThenOnlyANotice() throws Exception {
		// Id 2 makes the coupon of the day "$3 Off Edibles".
		seed(d -> d.getAsJsonObject("dealOfTheDay").addProperty("Id", 2));
		member();
		waitShown("$3 Off Edibles");
		view().findViewById(R.id.iv_deal).performClick();
		waitTop(CouponUse.class);
		view().findViewById(R.id.btn_usecoupon).performClick();
		waitShown("Redeem Now");
		// Leaving and reopening shows the used state is kept: the button already reads "Redeem
		// Now".
		dash.onBackPressed();
		waitTop(Home.class);
		waitShown("$3 Off Edibles");
		view().findViewById(R.id.iv_deal).performClick();
		waitTop(CouponUse.class);
		assertEquals("Redeem Now", text(R.id.btn_usecoupon));
		view().findViewById(R.id.btn_usecoupon).performClick();
		// Redeeming needs two confirmations: the redeem prompt, then the success notice.
		button(DialogInterface.BUTTON_POSITIVE, "Redeem");
		button(DialogInterface.BUTTON_POSITIVE, "Coupon redeemed successfully");
		waitTop(Home.class);
		// $8 is the earlier $5 plus this coupon's $3.
		waitShown("$8");
		view().findViewById(R.id.iv_deal).performClick();
		// A redeemed coupon only brings a notice; the tab stays on Home.
		waitDialog("You have redeemed this coupon");
		assertTrue(AppDriver.top(dash) instanceof Home);
	}

	@Test
	public void noDealOfTheDayStillShowsTheMoneySaved() throws Exception {
		// With no deal of the day, Home still loads the total, shows a "No Coupon" toast, and
		// tapping the picture does nothing.
		seed(d -> d.remove("dealOfTheDay"));
		member();
		waitShown("$5");
		assertEquals("No Coupon", ShadowToast.getTextOfLatestToast());
		view().findViewById(R.id.iv_deal).performClick();
		// A condition that is always true idles the looper once for 50 ms, long enough for a
		// screen change the tap started to appear.
		AppDriver.waitFor(() -> true);
		assertTrue(AppDriver.top(dash) instanceof Home);
	}

	@Test
	public void firstSignInAsksForAReviewThenOffersTheMembership() throws Exception {
		dash = driver.signIn("new@greencard.test", "secret1");
		// A new member's first sign-in opens the review dialog on Home.
		AlertDialog review = waitDialog("Welcome to The Green Card!");
		((EditText) review.findViewById(R.id.editText1)).setText("#1 for saving money");
		review.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitDialog("Would you like to activate your Green Card Plus Membership now?");
		assertEquals("Review submitted", ShadowToast.getTextOfLatestToast());
		button(DialogInterface.BUTTON_POSITIVE, "Would you like to activate");
		waitTop(AddCard.class);
		// The payment screen opens inside the Home tab, under the "Green Card Plus" title.
		assertEquals(TAB_HOME, dash.mTabHost.getCurrentTab());
		assertEquals("Green Card Plus", barText());
		assertEquals("Amount: $10", text(R.id.tv_amount));
	}

	/** Blank reviews are never sent; back cannot dismiss; "Later" notes; Home stops asking. */
	@Test
	public void reviewIsAskedAgainUntilWrittenAndLaterLeavesANote() throws Exception {
		dash = driver.signIn("new@greencard.test", "secret1");
		AlertDialog first = waitDialog("Welcome to The Green Card!");
		// The review dialog ignores back.
		first.onBackPressed();
		assertTrue(first.isShowing());
		((EditText) first.findViewById(R.id.editText1)).setText("  \n ");
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog second = waitDialog("Welcome to The Green Card!");
		assertNotSame(first, second);
		AppDriver.waitFor(() -> true);
		// One looper pass, then only the second dialog shows: no review was sent and no membership
		// prompt followed.
		assertEquals(List.of(second), AppDriver.showing()); // nothing sent, no membership prompt
		((EditText) second.findViewById(R.id.editText1)).setText("Great\napp");
		second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Choosing the negative answer on the membership prompt brings a note instead of the
		// payment screen.
		button(DialogInterface.BUTTON_NEGATIVE, "Would you like to activate");
		AlertDialog note = waitDialog("You can activate your Green Card Plus membership anytime");
		assertTrue(AppDriver.top(dash) instanceof Home);
		note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Leaving and reopening Home makes it load again: it shows this member's $0 and asks
		// nothing.
		tab(TAB_OTHER);
		tab(TAB_HOME);
		waitShown("$0");
		assertTrue(AppDriver.showing().isEmpty());
	}

	@Test
	public void searchByTypeListsCouponsAndDealsThatOpenTheirScreens() throws Exception {
		member();
		// Row 2 of the type picker, then Done, opens the Concentrates search.
		pick(R.id.navigation_search, 2, true);
		waitTop(SearchList.class);
		assertEquals("Concentrates", barText());
		tapRow(listOf(), "$8 Off Wax");
		waitTop(CouponUse.class);
		assertEquals("$8", text(R.id.tv_coupon_use_no_deals));
		assertEquals("Use Coupon", text(R.id.btn_usecoupon));
		dash.onBackPressed();
		waitTop(SearchList.class);
		AppDriver.waitFor(() -> listOf().getCount() > 0);
		// Coupons of the type, each as name|store, in list order.
		assertEquals("[$10 Off Concentrates|Aurora Care Clinic, $8 Off Wax|Pikes Peak Provisions]",
				rows(listOf(), R.id.tv_coupon_free_medicine, R.id.tv_coupon_medicine_name).toString());
		// The deal button switches the same list from coupons to deals.
		view().findViewById(R.id.btn_deal).performClick();
		assertEquals("[Shatter Gram|Green Leaf Market]",
				rows(listOf(), R.id.tv_coupon_free_medicine, R.id.tv_coupon_medicine_name).toString());
		assertFalse(AppDriver.texts(view()).contains("No Deals"));
		tapRow(listOf(), "Shatter Gram");
		waitTop(DealPurchase.class);
		assertEquals("Buy Deal", text(R.id.btn_parchasecoupon));
		assertEquals("$30", text(R.id.tv_coupon_use_purchase_no_deals));
	}

	/** Cancel in the picker leaves Home; a type with nothing reads "No Coupons" and "No Deals". */
	@Test
	public void searchCancelStaysHomeAndAnEmptyTypeSaysSo() throws Exception {
		// Adds a fourth type that no coupon or deal uses.
		seed(d -> d.getAsJsonArray("types")
				.add(JsonParser.parseString("{\"TypeId\": 4, \"TypeName\": \"Topicals\"}")));
		member();
		// Cancel closes the picker without opening a search.
		pick(R.id.navigation_search, 3, false);
		AppDriver.waitFor(() -> true);
		assertTrue(AppDriver.top(dash) instanceof Home);
		pick(R.id.navigation_search, 3, true);
		waitTop(SearchList.class);
		assertEquals("Topicals", barText());
		waitShown("No Coupons");
		view().findViewById(R.id.btn_deal).performClick();
		waitShown("No Deals");
		// The deal list is really empty, not only labelled.
		assertEquals(0, listOf().getCount());
	}

	@Test
	public void categoryTabsListTheirStoresAndTheFilterPicksAState() throws Exception {
		member();
		tab(TAB_MEDICAL);
		waitTop(Medical.class);
		assertEquals("Find Dispensaries", barText());
		// The deal count and its word are split by a line break; zero reads "0\nDeal", like one.
		assertEquals("[Mile High Wellness|2\nDeals, Aurora Care Clinic|2\nDeals, "
				+ "Front Range Remedies|0\nDeal]", stores().toString());
		tab(TAB_RETAIL);
		waitTop(Retail.class);
		assertEquals("[Green Leaf Market|1\nDeal, Pikes Peak Provisions|1\nDeal]",
				stores().toString());
		tab(TAB_OTHER);
		waitTop(Other.class);
		assertEquals("[Cherry Creek Glass|0\nDeal]", stores().toString());
		// Row 1 of the state picker filters this tab to that state's stores, leaving one.
		pick(R.id.iv_location, 1, true);
		AppDriver.waitFor(() -> stores().equals(List.of("Sound Supply|0\nDeal")));
	}

	/** A state with no stores of the category offers tap to retry, which reloads the list. */
	@Test
	public void emptyCategoryOffersTapToRetry() throws Exception {
		member();
		tab(TAB_MEDICAL);
		waitTop(Medical.class);
		// Waits for the first load, so the retry view is checked against a filled list.
		stores();
		final View retry = view().findViewById(R.id.tv_tap_retry);
		assertFalse(retry.isShown());
		// The chosen state has no medical stores, so the list empties and retry shows.
		pick(R.id.iv_location, 1, true);
		AppDriver.waitFor(() -> retry.isShown());
		assertEquals(0, listOf(R.id.lv_find_dispansires).getCount());
		retry.performClick();
		// Retry hides once a reload fills the list again.
		AppDriver.waitFor(() -> !retry.isShown());
		assertTrue(stores().toString(), stores().contains("Mile High Wellness|2\nDeals"));
	}

	/** A store list that the service refuses also offers tap to retry. */
	@Test
	public void refusedStoreListOffersTapToRetry() throws Exception {
		// A city id that the service refuses, set on every store.
		seed(d -> d.getAsJsonArray("stores").forEach(s -> s.getAsJsonObject().addProperty("CityId", 99)));
		member();
		tab(TAB_RETAIL);
		waitTop(Retail.class);
		// The refusal shows as a "Bad request" dialog, and the retry view shows under it.
		waitDialog("Bad request");
		assertTrue(view().findViewById(R.id.tv_tap_retry).isShown());
	}

	@Test
	public void dispensaryDetailOpensItsCouponsDealsAndMap() throws Exception {
		member();
		openStore(TAB_MEDICAL, "Mile High Wellness");
		assertEquals("Dispensary Detail", barText());
		assertEquals("Mile High Wellness", text(R.id.tv_detail_medical_name));
		assertEquals("Medical dispensary in downtown Denver.", text(R.id.tv_detail_text));
		assertEquals("1600 Champa St, Denver, CO 80202", text(R.id.tv_addr));
		// The detail's picture pager has one page per image; this store has two.
		assertEquals(2, ((ViewPager) view().findViewById(R.id.iv_detail_image)).getAdapter()
				.getCount());
		view().findViewById(R.id.tv_detail_coupons).performClick();
		waitTop(CouponList.class);
		AppDriver.waitFor(() -> rows(listOf(R.id.listView_coupon_detail))
				.contains("$3 Off Edibles"));
		dash.onBackPressed();
		waitTop(DispansarieDetail.class);
		view().findViewById(R.id.tv_detail_purchase).performClick();
		waitTop(DealList.class);
		AppDriver.waitFor(() -> rows(listOf(R.id.listView_coupon_purchase))
				.contains("Blue Dream Eighth"));
		dash.onBackPressed();
		waitTop(DispansarieDetail.class);
		// The action bar's location icon opens the map for the store.
		bar().findViewById(R.id.iv_location).performClick();
		waitTop(MapStore.class);
		assertEquals("Map", barText());
	}

	@Test
	public void couponIsUsedThenRedeemedAndAddsToTheMoneySaved() throws Exception {
		member();
		openStore(TAB_MEDICAL, "Mile High Wellness");
		view().findViewById(R.id.tv_detail_coupons).performClick();
		waitTop(CouponList.class);
		tapRow(listOf(R.id.listView_coupon_detail), "$3 Off Edibles");
		waitTop(CouponUse.class);
		assertEquals("Use Coupon", text(R.id.btn_usecoupon));
		view().findViewById(R.id.btn_usecoupon).performClick();
		waitShown("Redeem Now");
		view().findViewById(R.id.btn_usecoupon).performClick();
		// The redeem prompt is meant for staff, hence its "For Employee Use Only" text.
		button(DialogInterface.BUTTON_POSITIVE, "For Employee Use Only");
		button(DialogInterface.BUTTON_POSITIVE, "Coupon redeemed successfully");
		waitTop(CouponList.class);
		// The list reloads without the redeemed coupon, leaving one row.
		AppDriver.waitFor(() -> rows(listOf(R.id.listView_coupon_detail)).size() == 1);
		assertEquals("[Free Pre-Roll]", rows(listOf(R.id.listView_coupon_detail)).toString());
		tab(TAB_HOME);
		waitTop(Home.class);
		// $8 is the member's $5 plus the $3 coupon.
		waitShown("$8");
	}

	/** Exclusive without Green Card Plus is refused; a store without coupons says so. */
	@Test
	public void exclusiveCouponIsRefusedAndAStoreWithoutCouponsSaysSo() throws Exception {
		member();
		openStore(TAB_MEDICAL, "Mile High Wellness");
		view().findViewById(R.id.tv_detail_coupons).performClick();
		waitTop(CouponList.class);
		tapRow(listOf(R.id.listView_coupon_detail), "Free Pre-Roll");
		waitTop(CouponUse.class);
		view().findViewById(R.id.btn_usecoupon).performClick();
		// An exclusive coupon is refused for a member without Green Card Plus.
		AlertDialog refusal = waitDialog("Activate Green Card Plus to use it.");
		assertTrue(AppDriver.textOf(refusal), AppDriver.textOf(refusal).startsWith("Green Card Plus "));
		// The refusal's text is drawn with the app's TextViewEx, which the test calls justified.
		assertTrue(justified(refusal.getWindow().getDecorView()));
		refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the refusal the coupon is still unused.
		assertEquals("Use Coupon", text(R.id.btn_usecoupon));
		openStore(TAB_OTHER, "Cherry Creek Glass");
		view().findViewById(R.id.tv_detail_coupons).performClick();
		// A store with no coupons gets a notice and stays on its detail.
		button(DialogInterface.BUTTON_POSITIVE, "No coupon available for this store");
		waitTop(DispansarieDetail.class);
	}

	// ---- helpers ----

	private static boolean justified(View view) {
		// Depth first, stopping at the first TextViewEx found; unlike a text search, it does not
		// check whether the view is shown.
		if (view instanceof TextViewEx)
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (justified(((ViewGroup) view).getChildAt(i)))
					return true;
		return false;
	}

	private void member() throws Exception {
		dash = driver.signIn("member@greencard.test", "secret1");
	}

	/** Restarts the service with a copy of the seed data changed by edit. */
	private void seed(Consumer<JsonObject> edit) throws Exception {
		Path seed = Paths.get("stubs/service/data.json");
		JsonObject json = JsonParser.parseString(Files.readString(seed)).getAsJsonObject();
		edit.accept(json);
		// Written next to data.json and kept in data, so tearDown can delete it.
		data = Files.createTempFile(seed.getParent(), "browse-", ".json");
		Files.writeString(data, json.toString());
		// Stopping first closes the old server and clears gc.server; the new driver then points
		// the property at its own server.
		driver.stop();
		driver = new AppDriver(data);
	}

	/**
	 * Wraps the checked exception, so front() can be called inside waitFor's BooleanSupplier
	 * lambdas.
	 */
	private Activity front() {
		try {
			return driver.front();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private View view() {
		return AppDriver.top(dash).getView();
	}

	private View bar() {
		return dash.getActionBar().getCustomView();
	}

	private String barText() {
		return ((TextView) bar().findViewById(R.id.tv_action)).getText().toString();
	}

	private String text(int id) {
		return ((TextView) view().findViewById(id)).getText().toString();
	}

	private ListView listOf() {
		return listOf(R.id.listView);
	}

	private ListView listOf(int id) {
		return (ListView) view().findViewById(id);
	}

	private void waitTop(Class<?> type) {
		AppDriver.waitTop(dash, type);
	}

	private void waitShown(String text) {
		// Only texts of shown views count, so hidden labels do not satisfy the wait.
		AppDriver.waitFor(() -> AppDriver.texts(view()).contains(text));
	}

	/**
	 * The dialog showing text. Not AppDriver.dialog(): a progress dialog shown after it (Home's
	 * GetHotDeal after the review dialog) is the latest one even once dismissed.
	 */
	private static AlertDialog waitDialog(String text) {
		AppDriver.waitFor(() -> AppDriver.showing().stream().anyMatch(d -> AppDriver.textOf(d).contains(text)));
		// showing() lists oldest first, so the reduce keeps the newest match; in the review test
		// that is the second dialog.
		return (AlertDialog) AppDriver.showing().stream().filter(d -> AppDriver.textOf(d).contains(text))
				.reduce((older, newer) -> newer).get();
	}


	/** Waits for the dialog that shows text and clicks its button. */
	private static void button(int which, String text) {
		waitDialog(text).getButton(which).performClick();
	}

	private void tab(int position) {
		dash.mTabHost.getTabWidget().getChildTabViewAt(position).performClick();
		// Idles the looper once; callers that need the new screen wait with waitTop.
		AppDriver.waitFor(() -> true);
	}

	/** Taps the action bar icon, then in the picker the row at index and Done or Cancel. */
	private void pick(int icon, int index, boolean done) {
		bar().findViewById(icon).performClick();
		// StatePicker is an activity; front() opens it from the intent the icon started.
		AppDriver.waitFor(() -> front() instanceof StatePicker);
		final StatePicker picker = (StatePicker) front();
		picker.wheel.getChildAt(index).performClick();
		// button_cancle is the layout's cancel id.
		picker.findViewById(done ? R.id.button_done : R.id.button_cancle).performClick();
		AppDriver.waitFor(() -> picker.isFinishing());
		// front() drops the finished picker and passes its result to the activity that started it
		// for a result.
		assertTrue(front() instanceof DashBoard);
	}

	/** Row p of a list, scrolled into view. */
	private static View rowAt(ListView list, int p) {
		// Scrolls the row into view, and one looper pass lays it out.
		list.setSelection(p);
		AppDriver.waitFor(() -> true);
		// Child indexes count from the first visible row: with p 7 and first visible 5, this is
		// child 2.
		return list.getChildAt(p - list.getFirstVisiblePosition());
	}

	/** The rows of a list, each the texts of the views named, joined by "|". */
	private static List<String> rows(ListView list, int... ids) {
		// Walks every adapter position, scrolling each row in, so rows off screen are read too.
		List<String> rows = new ArrayList<String>();
		for (int p = 0; p < list.getCount(); p++) {
			View row = rowAt(list, p);
			List<String> texts = new ArrayList<String>();
			for (int id : ids)
				texts.add(((TextView) row.findViewById(id)).getText().toString());
			rows.add(String.join("|", texts));
		}
		return rows;
	}

	/** The names on a coupon or deal list. */
	private static List<String> rows(ListView list) {
		return rows(list, R.id.tv_coupon_free_medicine);
	}

	/** The stores listed in a category tab, name|count, once loaded. */
	private List<String> stores() {
		// Waits for at least one store, so calling this on an empty tab times out; the retry test
		// reads the count directly there.
		AppDriver.waitFor(() -> listOf(R.id.lv_find_dispansires).getCount() > 0);
		return rows(listOf(R.id.lv_find_dispansires), R.id.tv_medical_name, R.id.tv_deals);
	}

	private static View row(ListView list, String text) {
		AppDriver.waitFor(() -> list.getCount() > 0);
		// Returns the first row that shows the text, already scrolled into view by rowAt.
		for (int p = 0; p < list.getCount(); p++)
			if (AppDriver.texts(rowAt(list, p)).contains(text))
				return list.getChildAt(p - list.getFirstVisiblePosition());
		throw new AssertionError("no row " + text);
	}

	private static void tapRow(ListView list, String text) {
		View row = row(list, text);
		// getPositionForView turns the row view back into its adapter position for the item
		// listener.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** From a category tab, taps the store's picture page and waits for its detail. */
	private void openStore(int tab, String name) {
		tab(tab);
		// Any category tab's fragment is a BaseFragment, so this waits for Medical, Retail or
		// Other alike.
		waitTop(BaseFragment.class);
		row(listOf(R.id.lv_find_dispansires), name).findViewById(R.id.rl_main).performClick();
		waitTop(DispansarieDetail.class);
		// The detail's fields arrive by request, so the test waits until the store's name is
		// shown.
		AppDriver.waitFor(() -> AppDriver.texts(view()).contains(name));
	}
}
