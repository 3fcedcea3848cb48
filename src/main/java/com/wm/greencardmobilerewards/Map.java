/*
 * Shows stores from a web service as map markers, with a category filter and a detail panel for
 * the tapped store. onCreateView builds the map and reads a last known fix, and onLocationChanged
 * then starts one near-by request. The RequestQueue reports back through onSuccess, which parses
 * the JSON with Gson into dataList and fires onClick(btnAll), so filterData and refreshMap redraw
 * the markers. The state path runs from the popup menu through the state list request, the
 * StatePicker activity and onActivityResult to getStateBy. dataList, requestNearBy and zoomBy are
 * shared by these paths, and zoomBy picks how the camera is framed after each redraw.
 */
package com.wm.greencardmobilerewards;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wm.greencardmobilerewards.dto.FindDispansariesdto;
import com.wm.greencardmobilerewards.dto.State;
import com.wm.greencardmobilerewards.gen.HttpGetRequest;
import com.wm.greencardmobilerewards.gen.RequestQueue;
import com.wm.greencardmobilerewards.gen.Response;
import com.wm.greencardmobilerewards.gen.ResponseListener;
import com.wm.greencardmobilerewards.gen.WMUtility;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressLint("ValidFragment")
public class Map extends SupportMapFragment implements LocationListener,
		ResponseListener<Response>, GoogleMap.OnMarkerClickListener, View.OnClickListener {

	/**
	 * Panel below the map with name, address and distance of the tapped store; hidden whenever the
	 * markers are redrawn or the location actions run.
	 */
	private RelativeLayout despDetailView;
	private TextView despAddrView;
	private TextView despNameView;
	private TextView despDestView;
	private Marker currentMarker;
	View view = null;
	/**
	 * Passed to RequestQueue.addRequest as its third argument; getNearBy can set it false, and
	 * refreshMap sets it back to true after each redraw.
	 */
	private boolean isLoading = true;
	private boolean isNearBy = true;
	private boolean isCall = true;

	/**
	 * Radius used by addCircle and the target width in calculateZoomLevel.
	 */
	private final static int NEAR_BY_RANGE = 32186;// Value in meter
	/**
	 * Request codes that onSuccess, onFailure and onCancel use to tell the three web service calls
	 * apart.
	 */
	private final static int RQ_STATE_LIST = 9;
	private final static int RQ_NEAR_BY = 19;
	private final static int RQ_STATE_BY = 29;
	private RequestQueue requestQueue;
	/**
	 * Marker icons indexed by categoryId - 1: medical for 1, retail for 2, other for 3; refreshMap
	 * uses index 0 for any id outside 1..3.
	 */
	int[] icon = { R.drawable.medical_icon, R.drawable.retail_icon,
			R.drawable.other_map };

	/**
	 * Fallback camera target used when the device location is not available.
	 */
	private final LatLng latLngColorado = new LatLng(39, -105.50);
	private GoogleMap googleMap;
	private LinearLayout mapLayout;
	private TextView btnAll, btnMedical, btnOther, btnRetail;

	/**
	 * Sent as CategoryId in the state request; no line here assigns it, so it keeps the int
	 * default of 0.
	 */
	private int catID;

	LocationManager locationManager;
	private String provider;
	private AlertDialog stateAlertDialog;
	private boolean isDefault;
	/**
	 * Latest fix, set by requestForCurrentLocation and onLocationChanged, and read by getDistance
	 * as the origin.
	 */
	private Location location;
	/**
	 * Non-null only while a near-by request is in flight; onLocationChanged will not queue another
	 * one until onSuccess, onFailure or onCancel clears it.
	 */
	private HttpGetRequest requestNearBy;
	/**
	 * Store shown in the detail panel; tapping the panel opens its detail screen.
	 */
	private FindDispansariesdto dispansariesdto;
	private Circle circle;
	/**
	 * Full result of the last near-by or state request; filterData builds every filtered view from
	 * it, and a non-null value stops onLocationChanged from fetching again.
	 */
	private ArrayList<FindDispansariesdto> dataList;
	/**
	 * 0 after a near-by result and 1 after a state result; refreshMap's load callback fits the
	 * markers only when it is 1.
	 */
	private int zoomBy;
	/**
	 * Maps each marker on the map to its store so onMarkerClick can find the store; rebuilt on
	 * every refreshMap.
	 */
	private HashMap<Marker, FindDispansariesdto> markerMap;

	public Map() {

		isNearBy = true;
		isCall = true;
		requestNearBy = null;

	}

	public void onShowPopupWindow(View v) {
		PopupWindow popup = new PopupWindow(getActivity());
		View layout = getActivity().getLayoutInflater().inflate(
				R.layout.map_popup, null);
		popup.setContentView(layout);
		// Set content width and height
		popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// Width is a fixed 200 pixels, not density scaled.
		popup.setWidth(200);
		// Closes the popup window when touch outside of it - when looses focus
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		// On older Android a PopupWindow needs a background set for outside touches to dismiss it.
		popup.setBackgroundDrawable(new BitmapDrawable());
		// Show anchored to button
		popup.showAsDropDown(v);
	}

	/**
	 * Wraps latLngColorado in a Location with an empty provider name.
	 */
	private Location getColoradoLocation() {
		Location coloradoLocation = new Location("");
		coloradoLocation.setLatitude(latLngColorado.latitude);
		coloradoLocation.setLongitude(latLngColorado.longitude);
		return coloradoLocation;
	}

	/**
	 * Opens the filter menu from the action bar icon: "location" re-fetches stores near the map's
	 * own fix, and "state" opens the state picker, first fetching the state list when none is
	 * cached.
	 */
	public void onShowPopupMenu(View v) {
		PopupMenu popup = new PopupMenu(getActivity(), v);
		popup.getMenuInflater().inflate(R.menu.map_menu, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {

				switch (item.getItemId()) {
				case R.id.menu_location:
					if (googleMap.getMyLocation() != null) {
						// Skipped when the map has no fix yet, so the menu item then only hides
						// the detail panel.
						getNearBy(googleMap.getMyLocation(), true);
					}
					despDetailView.setVisibility(View.GONE);

					return true;

				case R.id.menu_state:
					if (AppConfig.stateList == null
							|| AppConfig.stateList.isEmpty()) {
						getStateList();
					} else
						showStateList();
					return true;
				}

				return false;
			}

		});
		popup.show();
	}

	/**
	 * super.onCreateView builds the map view, which is then placed inside this fragment's own
	 * layout; findUI must run first so mapLayout exists, and setUpMapIfNeeded must follow so
	 * getMap has a map to return.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Clearing the cached states makes the first state menu use fetch a fresh list.
		AppConfig.stateList = null;
		initActionBar();
		isDefault = true;
		currentMarker = null;

		requestQueue = new RequestQueue(getActivity(), this);
		View view = inflater.inflate(R.layout.map, null);

		findUI(view);
		mapLayout.addView(v);

		setUpMapIfNeeded();
		requestForCurrentLocation();
		// When the fragment is shown again and still holds dataList, the stored results are
		// redrawn under the "All" filter and no new near-by request is sent.
		if (dataList != null) {
			isLoading = true;
			onClick(btnAll);
		}
		return view;
	}

	private void findUI(View view) {
		mapLayout = (LinearLayout) view.findViewById(R.id.map);
		despDetailView = (RelativeLayout) view
				.findViewById(R.id.rl_disp_details);
		despAddrView = (TextView) view.findViewById(R.id.tv_disp_address);
		despNameView = (TextView) view.findViewById(R.id.tv_disp_name);
		despDestView = (TextView) view.findViewById(R.id.tv_disp_distance);
		btnAll = (TextView) view.findViewById(R.id.btn_all);
		btnMedical = (TextView) view.findViewById(R.id.btn_medical);
		btnOther = (TextView) view.findViewById(R.id.btn_other);
		btnRetail = (TextView) view.findViewById(R.id.btn_retail);
		btnMedical.setOnClickListener(this);
		btnOther.setOnClickListener(this);
		btnRetail.setOnClickListener(this);
		btnAll.setOnClickListener(this);
		// One typeface loaded from assets is shared by the four filter buttons.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Candara_0.ttf");

		btnAll.setTypeface(tf);
		btnRetail.setTypeface(tf);
		btnMedical.setTypeface(tf);
		btnOther.setTypeface(tf);
		despDetailView.setVisibility(View.GONE);
		despDetailView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (dispansariesdto != null) {
					((DashBoard) getActivity()).pushFragments(null,
							new DispansarieDetail(dispansariesdto), true, true);
				}
			}
		});
	}

	/**
	 * Builds the near-by URL from the fix's coordinates; isLoad is stored in isLoading and passed
	 * to the queue, and keeping the request in requestNearBy marks it as in flight.
	 */
	private void getNearBy(Location location, boolean isLoad) {
		isLoading = isLoad;
		String url = "/?Latitude=" + location.getLatitude() + "&Longitude="
				+ location.getLongitude();
		requestNearBy = new HttpGetRequest(AppConstants.getWSRL("AllStoreListForMap") + url);
		requestQueue.addRequest(requestNearBy, RQ_NEAR_BY, isLoading, true);

	}

	/**
	 * Queries stores for the chosen state, with catID as the category; onSuccess handles the
	 * result with zoomBy = 1 so the camera fits the returned stores.
	 */
	private void getStateBy(State state) {
		isLoading = true;
		String url = "/?CategoryId=" + catID + "&Stateid=" + state.StateId;
		HttpGetRequest request = new HttpGetRequest(AppConstants.getWSRL("GetStoresList") + url);
		requestQueue.addRequest(request, RQ_STATE_BY, isLoading, true);

	}

	private void getStateList() {
		isLoading = true;
		HttpGetRequest request = new HttpGetRequest(AppConstants.getWSRL("GetStateList"));
		requestQueue.addRequest(request, RQ_STATE_LIST, isLoading, true);
	}

	/**
	 * Uses the best provider for an empty Criteria, including disabled ones, and reads its last
	 * known fix; a null provider or a null fix still reaches onLocationChanged, which falls back
	 * to the map's own fix.
	 */
	private void requestForCurrentLocation() {

		locationManager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		provider = locationManager.getBestProvider(criteria, false);
		if (provider != null) {
			location = locationManager.getLastKnownLocation(provider);
		} else {
			Toast.makeText(getActivity(), "Unable to fetch location",
					Toast.LENGTH_SHORT).show();
		}

		onLocationChanged(location);
	}

	/**
	 * Applies settings and listeners on every call, even when the map is already set; the built-in
	 * my-location button is hidden, so its click listener only matters if that setting changes.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (googleMap == null) {
			googleMap = getMap();

		}
		googleMap.setIndoorEnabled(true);
		googleMap.setBuildingsEnabled(true);
		googleMap.setMyLocationEnabled(true);
		googleMap.getUiSettings().setMyLocationButtonEnabled(false);
		googleMap.getUiSettings().setZoomControlsEnabled(false);
		googleMap.getUiSettings().setZoomGesturesEnabled(true);
		googleMap.setOnMarkerClickListener(this);

		// Setup the button click handling
		googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

			@Override
			public boolean onMyLocationButtonClick() {
				if (googleMap.getMyLocation() != null) {
					getNearBy(googleMap.getMyLocation(), false);
				}
				despDetailView.setVisibility(View.GONE);
				return false;
			}
		});
		googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				// getMyLocation is null before the first fix, and the NullPointerException that
				// follows sends the camera to latLngColorado at the same zoom of 8.
				try {
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(googleMap.getMyLocation().getLatitude(),
									googleMap.getMyLocation().getLongitude()),
							8));
				} catch (Exception e) {
					googleMap
							.animateCamera(CameraUpdateFactory.newLatLngZoom(
									latLngColorado, 8));
				}

			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onResume() {
		super.onResume();
		if (provider != null) {
			// Updates at most every 400 ms and after 1 m of movement; provider and locationManager
			// come from requestForCurrentLocation in onCreateView.
			locationManager.requestLocationUpdates(provider, 400, 1, this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Relies on requestForCurrentLocation having set locationManager in onCreateView.
		locationManager.removeUpdates(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the map lets the next onCreateView fetch the map of the new view through
		// setUpMapIfNeeded.
		googleMap = null;
	}

	/**
	 * Replaces the action bar with a custom view titled "Map": the back image is cleared with
	 * resource 0, the location image becomes the filter icon that opens the popup menu, and the
	 * profile image pushes the Account screen.
	 */
	private void initActionBar() {
		ActionBar mActionbar = getActivity().getActionBar();
		mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = LayoutInflater.from(getActivity());
		View mCustomView = inflator
				.inflate(R.layout.custom_action_bar, null, false);
		TextView tvTitle = (TextView) mCustomView.findViewById(R.id.tv_action);
		tvTitle.setText("Map");
		mActionbar.setCustomView(mCustomView, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mActionbar.setDisplayShowCustomEnabled(true);
		ImageView iv_back = (ImageView) mCustomView
				.findViewById(R.id.iv_action_back);
		iv_back.setImageResource(0);
		ImageView iv_location = (ImageView) mCustomView
				.findViewById(R.id.iv_location);
		iv_location.setImageResource(R.drawable.filter);
		iv_location.setOnClickListener(new View.OnClickListener() {
			public void onClick(View clickedView) {
				onShowPopupMenu(clickedView);
			}
		});
		ImageView iv_profile = (ImageView) mCustomView
				.findViewById(R.id.iv_profile);
		iv_profile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((DashBoard) getActivity()).pushFragments(null,
						new Account(), true, true);
			}
		});
	}

	/**
	 * Also called directly by requestForCurrentLocation, so newLocation may be null; the catch
	 * covers googleMap being null.
	 */
	@Override
	public void onLocationChanged(Location newLocation) {
		if (newLocation == null)
			try {
				newLocation = googleMap.getMyLocation();
			} catch (Exception e) {
			}
		if (newLocation != null) {
			location = newLocation;
			// Starts the first near-by fetch only when none is in flight and no results are held,
			// so later fixes only update location.
			if (isNearBy && requestNearBy == null && dataList == null) {
				getNearBy(newLocation, true);
			}
		} else
			WMUtility.getInstance().showToast(getActivity(),
					"Waiting for location");
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onSuccess(Response result) {
		// Responses that are not OK are ignored here, so requestNearBy stays set in that case and
		// no further near-by request is sent.
		if (result.isOK()) {
			switch (result.requestCode) {
			case RQ_STATE_LIST:
				try {
					Type type = new TypeToken<ArrayList<State>>() {
					}.getType();
					// The parsed list is cached in AppConfig so later state menu uses go straight
					// to the picker.
					AppConfig.stateList = new Gson().fromJson(result.getData(),
							type);
					if (AppConfig.stateList != null)
						showStateList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case RQ_NEAR_BY:
				isCall = false;
				requestNearBy = null;
				try {
					Type type = new TypeToken<ArrayList<FindDispansariesdto>>() {
					}.getType();
					// Replaces the held results, and onClick(btnAll) then resets the filter
					// buttons and redraws all stores.
					dataList = new Gson().fromJson(result.getData(), type);
					zoomBy = 0;
					onClick(btnAll);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case RQ_STATE_BY:
				try {
					Type type = new TypeToken<ArrayList<FindDispansariesdto>>() {
					}.getType();
					dataList = new Gson().fromJson(result.getData(), type);
					zoomBy = 1;
					onClick(btnAll);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Clears the map and adds one marker per store, then sets a load callback for the camera; a
	 * null list leaves the map as it is.
	 */
	private void refreshMap(final ArrayList<FindDispansariesdto> list) {
		if (list != null) {
			final int count;
			despDetailView.setVisibility(View.GONE);
			Log.d("data", list.size() + ":" + isLoading);
			if (googleMap == null) {
				setUpMapIfNeeded();
			}
			googleMap.clear();
			markerMap = new HashMap<Marker, FindDispansariesdto>();
			final LatLngBounds.Builder bounds = new LatLngBounds.Builder();
			int markerCount = 0;
			for (FindDispansariesdto dto : list) {
				int resId;
				// Ids outside 1..3 get the medical icon, so a store with id 0 or 4 is drawn with
				// icon[0].
				if (dto.getCategoryId() >= 1 && dto.getCategoryId() <= 3)
					resId = icon[dto.getCategoryId() - 1];
				else
					resId = icon[0];
				Marker m = googleMap.addMarker(new MarkerOptions()
						.position(dto.getLatLng()).icon(
								BitmapDescriptorFactory.fromResource(resId)));
				markerMap.put(m, dto);
				bounds.include(dto.getLatLng());
				markerCount++;
			}
			count = markerCount;
			// Replaces the callback from setUpMapIfNeeded; count is copied into a final local so
			// the anonymous class can read it.
			googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

				@Override
				public void onMapLoaded() {
					// Zoom 1 with at least one marker fits all markers with 10 px padding, since
					// building bounds from no points would throw; every other case frames a box
					// around the device, and a missing fix is caught and logged.
					if (zoomBy == 1 && count > 0) {
						googleMap.animateCamera(CameraUpdateFactory
								.newLatLngBounds(bounds.build(), 10));
					} else {
						try {
							googleMap.animateCamera(CameraUpdateFactory
									.newLatLngBounds(getLatLngBound().build(),
											10));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			});
			isLoading = true;
		}
	}

	/**
	 * Draws one circle of NEAR_BY_RANGE meters around the map's own fix, removing the previous
	 * circle first; the center comes from googleMap.getMyLocation.
	 */
	private void addCircle(LatLng location) {
		LatLng myLocation = new LatLng(
				googleMap.getMyLocation().getLatitude(), googleMap
						.getMyLocation().getLongitude());
		try {
			if (circle != null)
				circle.remove();
		} catch (Exception e) {
		}
		circle = googleMap.addCircle(new CircleOptions()
				.center(myLocation)
				.radius(NEAR_BY_RANGE)
				.strokeColor(Color.BLUE)
				.strokeWidth(1f)
				.fillColor(Color.parseColor("#330084D3")));
	}

	/**
	 * Halves the meters per pixel, starting from the equator over 256 px at zoom 1, until the
	 * screen width covers at most NEAR_BY_RANGE; for a 1080 px screen 156543 m/px needs 13
	 * halvings to reach about 19.1 m/px, giving zoom 14.
	 */
	@SuppressLint("NewApi")
	private int calculateZoomLevel() {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int screenWidth = size.x;
		// equator length in meters
		double equatorLength = 4.0075004e7;
		double widthInPixels = screenWidth;
		double metersPerPixel = equatorLength / 256;
		int zoomLevel = 1;
		while ((metersPerPixel * widthInPixels) > NEAR_BY_RANGE) {
			metersPerPixel /= 2;
			++zoomLevel;
		}
		Log.i("MapZoom", "zoom level = " + zoomLevel);
		return zoomLevel;
	}

	@Override
	public void onFailure(Response result) {
		// Clearing the in-flight marker lets the next location update retry, as long as no results
		// are held.
		if (result.requestCode == RQ_NEAR_BY)
			requestNearBy = null;
	}

	@Override
	public void onCancel(int rqCode) {
		if (rqCode == RQ_NEAR_BY)
			requestNearBy = null;
	}

	/**
	 * Starts StatePicker through the activity with request code 200, the code that
	 * onActivityResult checks.
	 */
	private void showStateList() {
		getActivity().startActivityForResult(
				new Intent(getActivity(), StatePicker.class), 200);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 200) {
			if (data != null) {
				// Reads the State stored under the "state" extra and requests that state's stores.
				State s = (State) data.getSerializableExtra("state");
				getStateBy(s);
			}
		}
	}

	/**
	 * Unknown markers, such as any added elsewhere, hide the panel; returning false keeps the
	 * default marker behavior of the Maps API.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		System.out.println("Map.onMarkerClick()");
		if (marker != null && markerMap.containsKey(marker))
			setDispDetail(markerMap.get(marker));
		else
			despDetailView.setVisibility(View.GONE);
		return false;
	}

	/**
	 * A null store leaves the panel and the stored selection unchanged.
	 */
	private void setDispDetail(FindDispansariesdto dto) {
		if (dto != null) {
			dispansariesdto = dto;
			try {
				despDetailView.setVisibility(View.VISIBLE);
				despNameView.setText("Store: " + dto.getStoreName());
				despAddrView.setText("Address: " + dto.getStoreAddress());
				despDestView.setText("Distance: " + getDistance(dto.getLatLng()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Converts meters to miles with 0.000621371 and formats with "#.00", which drops the leading
	 * zero, hence the added "0": 500 m gives 0.3106855, then ".31", then "0.31 miles"; any
	 * failure, such as no fix at all, returns "unable to find".
	 */
	public String getDistance(LatLng latLng) {
		String distance = "unable to find";
		try {
			if (location == null)
				location = googleMap.getMyLocation();
			Location sLocation = new Location("store_location");
			sLocation.setLatitude(latLng.latitude);
			sLocation.setLongitude(latLng.longitude);
			float dist = location.distanceTo(sLocation);
			double distMiles = (double) dist * 0.000621371;
			DecimalFormat df = new DecimalFormat("#.00");
			distance = df.format(distMiles) + " miles";
			if (distance.startsWith("."))
				distance = "0" + distance;
		} catch (Exception e) {
		}
		return distance;
	}

	/**
	 * Builds a box of ±0.288° latitude around the map's fix, with the longitude span divided by
	 * cos(latitude) to keep its ground width; at 39° that is ±0.288° by ±0.371°. It throws when
	 * the map has no fix.
	 */
	private LatLngBounds.Builder getLatLngBound() throws Exception {
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		double lat_center = googleMap.getMyLocation().getLatitude();
		double long_center = googleMap.getMyLocation().getLongitude();
		double degree = 0.288;
		double lat_min = lat_center - degree, lat_max = lat_center + degree;
		double long_min = long_center - degree
				/ Math.cos(Math.PI * lat_center / 180), long_max = long_center
				+ degree / Math.cos(Math.PI * lat_center / 180);
		bounds.include(new LatLng(lat_min, long_min))
				.include(new LatLng(lat_max, long_max));
		return bounds;
	}

	/**
	 * Works the segmented filter: the tapped button is highlighted, the others are reset, and
	 * filterData runs with 1 for medical, 2 for retail, 3 for other and 0 for all; other ids only
	 * reset the buttons without filtering.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_medical:
			btnMedical.setBackgroundResource(R.drawable.btn_left_focus);
			btnMedical.setTextColor(Color.parseColor("#ffffff"));
			btnRetail.setTextColor(Color.parseColor("#44902C"));
			btnOther.setTextColor(Color.parseColor("#44902C"));
			btnAll.setTextColor(Color.parseColor("#44902C"));
			btnRetail.setBackgroundResource(R.drawable.btn_mid);
			btnOther.setBackgroundResource(R.drawable.btn_mid);
			btnAll.setBackgroundResource(R.drawable.btn_right);
			filterData(1);
			break;
		case R.id.btn_retail:
			btnRetail.setBackgroundResource(R.drawable.btn_mid_focus);
			btnRetail.setTextColor(Color.parseColor("#ffffff"));
			btnMedical.setTextColor(Color.parseColor("#44902C"));
			btnOther.setTextColor(Color.parseColor("#44902C"));
			btnAll.setTextColor(Color.parseColor("#44902C"));
			btnMedical.setBackgroundResource(R.drawable.btn_left);
			btnOther.setBackgroundResource(R.drawable.btn_mid);
			btnAll.setBackgroundResource(R.drawable.btn_right);
			filterData(2);

			break;
		case R.id.btn_other:
			btnOther.setBackgroundResource(R.drawable.btn_mid_focus);
			btnOther.setTextColor(Color.parseColor("#ffffff"));
			btnMedical.setTextColor(Color.parseColor("#44902C"));
			btnRetail.setTextColor(Color.parseColor("#44902C"));
			btnAll.setTextColor(Color.parseColor("#44902C"));
			btnMedical.setBackgroundResource(R.drawable.btn_left);
			btnRetail.setBackgroundResource(R.drawable.btn_mid);
			btnAll.setBackgroundResource(R.drawable.btn_right);
			filterData(3);
			break;
		case R.id.btn_all:
			btnAll.setBackgroundResource(R.drawable.btn_right_focus);
			btnAll.setTextColor(Color.parseColor("#ffffff"));
			btnMedical.setTextColor(Color.parseColor("#44902C"));
			btnRetail.setTextColor(Color.parseColor("#44902C"));
			btnOther.setTextColor(Color.parseColor("#44902C"));
			btnMedical.setBackgroundResource(R.drawable.btn_left);
			btnRetail.setBackgroundResource(R.drawable.btn_mid);
			btnOther.setBackgroundResource(R.drawable.btn_mid);
			filterData(0);

			break;

		default:
			btnMedical.setBackgroundResource(R.drawable.btn_left);
			btnMedical.setTextColor(Color.parseColor("#44902C"));
			btnRetail.setTextColor(Color.parseColor("#44902C"));
			btnOther.setTextColor(Color.parseColor("#44902C"));
			btnAll.setTextColor(Color.parseColor("#44902C"));
			btnRetail.setBackgroundResource(R.drawable.btn_mid);
			btnOther.setBackgroundResource(R.drawable.btn_mid);
			btnAll.setBackgroundResource(R.drawable.btn_right);
			break;
		}

	}

	/**
	 * Ids 1..3 keep only stores of that category, and any other id shows all of dataList; nothing
	 * happens before the first result arrives.
	 */
	private void filterData(int id) {
		if (dataList != null) {
			try {
				if (id >= 1 && id <= 3) {
					ArrayList<FindDispansariesdto> list = new ArrayList<FindDispansariesdto>();
					for (FindDispansariesdto dto : dataList) {
						if (dto.getCategoryId() == id) {
							list.add(dto);
						}
					}
					refreshMap(list);
				} else {
					refreshMap(dataList);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reverse geocodes the first Location on a background thread into three address lines; any
	 * failure, including an empty result list, returns null.
	 */
	class LocateMe extends AsyncTask<Location, String, String[]> {
		LatLng latLng;

		@Override
		protected String[] doInBackground(Location... params) {
			try {
				System.out.println("Map.LocateMe.doInBackground()");
				latLng = new LatLng(params[0].getLatitude(), params[0]
						.getLongitude());
				Geocoder geocoder = new Geocoder(getActivity(),
						Locale.getDefault());
				List<Address> addresses = geocoder.getFromLocation(params[0]
						.getLatitude(), params[0].getLongitude(), 1);
				Log.d("result", new Gson().toJson(addresses));
				String address = addresses.get(0).getAddressLine(0);
				String city = addresses.get(0).getAddressLine(1);
				String country = addresses.get(0).getAddressLine(2);
				return (new String[] { address, city, country });
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// On a result, only the previous current-location marker is removed.
			if (result != null) {

				try {
					if (currentMarker != null)
						currentMarker.remove();
				} catch (Exception e) {
				}
				try {
					System.out.println("Map.LocateMe.onPostExecute()");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
