/*
 * Drives the signed-in DashBoard through the Map tab and a store's map, checking which store
 * markers appear, what the detail panel says and how the filters and menus change them. Each test
 * signs in through setUp and stops the driver in tearDown. The helpers find the markers as
 * children of the first child under R.id.map, click them in child order and read the shared
 * panel's TextViews, so the assertions compare marker order and panel text. A location fix given
 * through the shadow LocationManager must come before the map can search; the last test leaves it
 * out so the distance text falls back.
 */
package com.wm.greencardmobilerewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The Map tab (job 13) and a store's map (job 14). */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/**
	 * Tab position of "Map" in AppConstants.TAB_NAMES; if the name were missing, indexOf would
	 * give -1, which is no tab position.
	 */
	private static final int MAP_TAB = Arrays.asList(AppConstants.TAB_NAMES).indexOf("Map");
	/**
	 * Fixed at the second tab, unlike MAP_TAB, which is looked up by name.
	 */
	private static final int MEDICAL_TAB = 1;

	private AppDriver driver;
	private DashBoard dashBoard;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
		// The DashBoard returned here is the activity that every helper below reads from and
		// clicks on.
		dashBoard = driver.signIn("member@greencard.test", "secret1");
	}

	@After
	public void tearDown() {
		// JUnit runs this after every test, including a failed one.
		driver.stop();
	}

	/** Gives the device a fix in downtown Denver, as the gps and network providers. */
	private void locateInDenver() {
		// The same fix goes to both the gps and network providers, so the map gets it whichever
		// provider it listens to; each fix is stamped with the current time.
		LocationManager manager = (LocationManager) dashBoard
				.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER }) {
			Location location = new Location(provider);
			location.setLatitude(39.7392);
			location.setLongitude(-104.9903);
			location.setTime(System.currentTimeMillis());
			shadowOf(manager).simulateLocation(location);
		}
	}

	private View bar(int id) {
		// The custom action bar view holds buttons such as iv_location, whose action depends on
		// the screen on top.
		return dashBoard.getActionBar().getCustomView().findViewById(id);
	}

	private Fragment tab(int position, Class<?> screen) {
		// Clicks the tab at that position, waits until the top fragment is an instance of screen
		// and returns that fragment.
		dashBoard.mTabHost.getTabWidget().getChildTabViewAt(position).performClick();
		AppDriver.waitFor(() -> screen.isInstance(AppDriver.top(dashBoard)));
		return AppDriver.top(dashBoard);
	}

	/** The stand-in map's view: one clickable view per marker. */
	private static ViewGroup markers(Fragment map) {
		// Assumes R.id.map is a ViewGroup whose first child is also a ViewGroup; any other layout
		// makes a cast fail.
		return (ViewGroup) ((ViewGroup) map.getView().findViewById(R.id.map)).getChildAt(0);
	}

	/** Taps every marker and reads the store named in the panel. */
	private static List<String> markedStores(Fragment map) {
		List<String> names = new ArrayList<String>();
		ViewGroup markers = markers(map);
		for (int i = 0; i < markers.getChildCount(); i++) {
			// Every marker fills the same panel, so reading it right after the click gives that
			// marker's store.
			markers.getChildAt(i).performClick();
			names.add(text(map, R.id.tv_disp_name));
		}
		return names;
	}

	private static String text(Fragment fragment, int id) {
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}

	/** Taps the marker whose panel names the store; returns the panel. */
	private static View tapMarker(Fragment map, String store) {
		ViewGroup markers = markers(map);
		for (int i = 0; i < markers.getChildCount(); i++) {
			markers.getChildAt(i).performClick();
			// The panel prefixes the name with "Store: ", so the bare store name is compared
			// against that form.
			if (text(map, R.id.tv_disp_name).equals("Store: " + store))
				return map.getView().findViewById(R.id.rl_disp_details);
		}
		// Reached only when no marker's panel shows the store, which fails the test with the
		// store's name.
		throw new AssertionError("no marker for " + store);
	}

	private void filterMenu(int item) {
		bar(R.id.iv_location).performClick();
		// Clicking iv_location opens a PopupMenu; the shadow's listener is called directly with
		// the chosen item instead of tapping the menu on screen.
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
	}

	/** From the Medical tab, opens the detail of the store in the list's first row. */
	private DispansarieDetail openFirstMedicalStore() {
		Fragment medical = tab(MEDICAL_TAB, Medical.class);
		final ListView list = (ListView) medical.getView().findViewById(R.id.lv_find_dispansires);
		// Rows and their pagers fill in later, so the wait needs both a first row and a first page
		// in its pager before anything is clicked.
		AppDriver.waitFor(() -> list.getChildCount() > 0
				&& ((ViewPager) list.getChildAt(0).findViewById(R.id.myfivepanelpager)).getChildCount() > 0);
		ViewPager pager = (ViewPager) list.getChildAt(0).findViewById(R.id.myfivepanelpager);
		pager.getChildAt(0).findViewById(R.id.rl_main).performClick();
		AppDriver.waitFor(() -> AppDriver.top(dashBoard) instanceof DispansarieDetail);
		return (DispansarieDetail) AppDriver.top(dashBoard);
	}

	@Test
	public void mapTabMarksNearbyStoresFiltersThemAndPicksAState() throws Exception {
		// The fix is given before the tab opens, so the first search has a location;
		// mapWaitsForALocationAndSearchesOnceItComes covers the reverse order.
		locateInDenver();
		final Fragment map = tab(MAP_TAB, Map.class);
		AppDriver.waitFor(() -> markers(map).getChildCount() > 0);
		// All four nearby stores, in marker order.
		assertEquals(Arrays.asList("Store: Mile High Wellness", "Store: Aurora Care Clinic",
				"Store: Green Leaf Market", "Store: Cherry Creek Glass"), markedStores(map));

		// Each filter button replaces the marked set: medical leaves two stores, retail one and
		// other one.
		map.getView().findViewById(R.id.btn_medical).performClick();
		assertEquals(Arrays.asList("Store: Mile High Wellness", "Store: Aurora Care Clinic"),
				markedStores(map));
		map.getView().findViewById(R.id.btn_retail).performClick();
		assertEquals(Arrays.asList("Store: Green Leaf Market"), markedStores(map));
		map.getView().findViewById(R.id.btn_other).performClick();
		assertEquals(Arrays.asList("Store: Cherry Creek Glass"), markedStores(map));
		map.getView().findViewById(R.id.btn_all).performClick();
		// btn_all brings back all four markers.
		assertEquals(4, markers(map).getChildCount());

		View panel = tapMarker(map, "Mile High Wellness");
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("Address: 1600 Champa St, Denver, CO 80202", text(map, R.id.tv_disp_address));
		// Distance is shown in miles with two decimals.
		assertEquals("Distance: 0.34 miles", text(map, R.id.tv_disp_distance));
		tapMarker(map, "Aurora Care Clinic");
		// The regex needs a first digit of 1 to 9, so this store must be at least 1 mile away, for
		// example "Distance: 3.27 miles".
		assertTrue(text(map, R.id.tv_disp_distance).matches("Distance: [1-9]\\d*\\.\\d\\d miles"));

		// The panel now describes Aurora Care Clinic, the marker tapped last, so that is the store
		// whose detail opens.
		panel.performClick();
		AppDriver.waitFor(() -> AppDriver.top(dashBoard) instanceof DispansarieDetail);
		assertTrue(AppDriver.texts(AppDriver.top(dashBoard).getView()).contains("Aurora Care Clinic"));
		dashBoard.onBackPressed();
		// The wait also needs a view, since the Map fragment must have its view back before its
		// markers can be read.
		AppDriver.waitFor(() -> AppDriver.top(dashBoard) instanceof Map
				&& AppDriver.top(dashBoard).getView() != null);

		// The top fragment is looked up again, and the markers are read from that fragment's
		// current view.
		final Fragment back = AppDriver.top(dashBoard);
		assertEquals(4, markers(back).getChildCount());
		// menu_state opens the StatePicker activity. driver.front() declares
		// ClassNotFoundException, which the lambda must catch, so it is turned into an
		// AssertionError.
		filterMenu(R.id.menu_state);
		AppDriver.waitFor(() -> {
			try {
				return driver.front() instanceof StatePicker;
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		});
		final Activity picker = driver.front();
		ViewGroup wheel = (ViewGroup) picker.findViewById(R.id.state);
		// The picker's second row is Washington, and that row is the one picked.
		assertEquals("Washington", ((TextView) wheel.getChildAt(1).findViewById(R.id.text)).getText().toString());
		wheel.getChildAt(1).performClick();
		picker.findViewById(R.id.button_done).performClick();
		// Done finishes the picker, which puts the DashBoard back in front.
		AppDriver.waitFor(() -> picker.isFinishing());
		assertTrue(driver.front() instanceof DashBoard);
		// The new search runs after the picker closes, so the test waits for the two Washington
		// stores.
		AppDriver.waitFor(() -> markers(back).getChildCount() == 2);
		assertEquals(Arrays.asList("Store: Rainier Retail", "Store: Sound Supply"), markedStores(back));
	}

	@Test
	public void mapWaitsForALocationAndSearchesOnceItComes() throws Exception {
		final Fragment map = tab(MAP_TAB, Map.class);
		// With no fix yet, opening the tab only shows this toast and marks no stores.
		assertEquals("Waiting for location", ShadowToast.getTextOfLatestToast());
		AppDriver.waitFor(() -> true);
		assertEquals(0, markers(map).getChildCount());
		locateInDenver();
		// A fix that comes later starts the search without reopening the tab.
		AppDriver.waitFor(() -> markers(map).getChildCount() == 4);
	}

	@Test
	public void myLocationMenuBringsBackTheNearbyStoresAndHidesThePanel() throws Exception {
		locateInDenver();
		final Fragment map = tab(MAP_TAB, Map.class);
		AppDriver.waitFor(() -> markers(map).getChildCount() == 4);
		map.getView().findViewById(R.id.btn_medical).performClick();
		View panel = tapMarker(map, "Mile High Wellness");
		// After the medical filter and a tapped marker, menu_location hides the panel at once and
		// then brings back all four nearby stores.
		filterMenu(R.id.menu_location);
		assertEquals(View.GONE, panel.getVisibility());
		AppDriver.waitFor(() -> markers(map).getChildCount() == 4);
	}

	@Test
	public void storeMapMarksTheStoreAndShowsItsDistance() throws Exception {
		locateInDenver();
		openFirstMedicalStore();
		// On a store's detail screen the same action bar button opens MapStore rather than the
		// filter menu.
		bar(R.id.iv_location).performClick();
		AppDriver.waitFor(() -> AppDriver.top(dashBoard) instanceof MapStore);
		Fragment storeMap = AppDriver.top(dashBoard);
		AppDriver.waitFor(() -> true);
		// The store map marks only the one store, with the same distance the Map tab gave it.
		assertEquals(1, markers(storeMap).getChildCount());
		View panel = storeMap.getView().findViewById(R.id.rl_disp_details);
		markers(storeMap).getChildAt(0).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("Store: Mile High Wellness", text(storeMap, R.id.tv_disp_name));
		assertEquals("Distance: 0.34 miles", text(storeMap, R.id.tv_disp_distance));
	}

	@Test
	public void storeMapFromACouponWithoutALocationCannotTellTheDistance() throws Exception {
		// No fix is given in this test, and MapStore is reached through a coupon: store detail,
		// coupon list, CouponUse.
		openFirstMedicalStore().getView().findViewById(R.id.tv_detail_coupons).performClick();
		AppDriver.waitFor(() -> AppDriver.top(dashBoard) instanceof CouponList);
		final ListView coupons = (ListView) AppDriver.top(dashBoard).getView()
				.findViewById(R.id.listView_coupon_detail);
		AppDriver.waitFor(() -> coupons.getChildCount() > 0);
		coupons.performItemClick(coupons.getChildAt(0), 0, 0);
		AppDriver.waitFor(() -> AppDriver.top(dashBoard) instanceof CouponUse);
		bar(R.id.iv_location).performClick();
		AppDriver.waitFor(() -> AppDriver.top(dashBoard) instanceof MapStore);
		Fragment storeMap = AppDriver.top(dashBoard);
		AppDriver.waitFor(() -> true);
		markers(storeMap).getChildAt(0).performClick();
		assertEquals("Store: Mile High Wellness", text(storeMap, R.id.tv_disp_name));
		// Without a location the distance line falls back to this text.
		assertEquals("Distance: unable to find", text(storeMap, R.id.tv_disp_distance));
	}
}
