/*
 * Shows stores as markers on a Google map inside a fragment, in one of two modes. Created with no
 * arguments, it waits for a device location and asks the AllStoreListForMap service, once, for
 * stores near it. Created with a list and a category, it draws that list at once and shows a back
 * arrow. The action-bar location icon loads the state list into a dialog, and choosing a state
 * fetches that category's stores for it. Replies come back through onSuccess, routed by request
 * code, and refreshMap draws them, mapping each marker to its store so a tap shows name, address
 * and distance.
 */
package com.wm.greencardmobilerewards;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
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
import com.wm.greencardmobilerewards.gen.ResponseListener;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class MapDashboard extends BaseFragment implements LocationListener,ResponseListener<com.wm.greencardmobilerewards.gen.Response>,GoogleMap.OnMarkerClickListener {

	GoogleMap googleMap;
	View view = null;
	/**
	 * Request codes tag each queued call so onSuccess, onFailure and onCancel can tell the replies
	 * apart.
	 */
	private static final int RQ_STATE_LIST = 9;
	private static final int RQ_NEAR_BY = 19;
	private static final int RQ_STATE_BY = 29;
	
	private RequestQueue requestQueue;
	private Location location;
	LocationManager locationManager;
	private String provider;
	/**
	 * True only after the no-argument constructor. It turns false after the first near-by reply,
	 * so the near-by search runs at most once per fragment instance.
	 */
	private boolean isNearBy = true;
	private TextView despNameView,despAddrView,despDestView;
	private RelativeLayout despDetailView;
	
	private FindDispansariesdto dispansariesdto;
	
	/**
	 * Marker icon per category: a category c in 1..3 uses index c-1, so 1 gets the retail icon and
	 * 2 and 3 share the medical icon. refreshMap falls back to index 0 for any other value.
	 */
	int[] icon = new int[]{R.drawable.retail_icon,R.drawable.medical_icon,R.drawable.medical_icon};
	
	private AlertDialog stateAlertDialog;

	private ArrayList<FindDispansariesdto> dataList;
	/**
	 * Rebuilt on each refreshMap so onMarkerClick can find the store behind a tapped marker.
	 */
	private HashMap<Marker, FindDispansariesdto> markerMap;

	private int catID;

	/**
	 * Non-null while a near-by request is pending. It is cleared on success, failure or cancel of
	 * RQ_NEAR_BY, so onLocationChanged does not queue a second request meanwhile.
	 */
	private HttpGetRequest requestNearBy = null;

	private ArrayList<State> stateList;

	public MapDashboard() {
	}
	
	/**
	 * List mode: the given stores are drawn in onCreateView, and no near-by search is made.
	 */
	public MapDashboard(ArrayList<FindDispansariesdto> dataList,int categoryId) {
		this.dataList = dataList;
		this.catID = categoryId;
		this.isNearBy = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initActionBar();

		requestQueue = new RequestQueue(getActivity(), this);
		
		// A view kept from an earlier onCreateView is detached from its old parent before a new
		// one is inflated in its place.
		if(view != null){
			ViewGroup parent = (ViewGroup)view.getParent();
			if(parent != null){
				parent.removeView(view);
			}
		}
		
		try{
			view = inflater.inflate(R.layout.map, container,false);
		}catch (Exception e) {
			e.printStackTrace();
		}
	
		findUI(view);
		
		setUpMapIfNeeded();

		// In near-by mode the last known location may queue the near-by request right away; in
		// list mode it only sets the origin used for distances.
		requestForCurrentLocation();

		if(!isNearBy){
			refreshMap();
		}

		return view;
	}



	private void findUI(View view) {
		despDetailView = (RelativeLayout) view.findViewById(R.id.rl_disp_details);
		despAddrView = (TextView) view.findViewById(R.id.tv_disp_address);
		despNameView = (TextView) view.findViewById(R.id.tv_disp_name);
		despDestView = (TextView) view.findViewById(R.id.tv_disp_distance);
		despDetailView.setVisibility(View.GONE);
	}
	
	private void getNearBy(Location currentLocation){
		// Example: latitude 40.5 and longitude -74.2 give the suffix
		// /?Latitude=40.5&Longitude=-74.2 on the service URL. The request object is kept so its
		// pending state can be checked.
		String requestUrl = "/?Latitude="+currentLocation.getLatitude()+"&Longitude="+currentLocation.getLongitude();
		requestNearBy = new HttpGetRequest(AppConstants.getWSRL("AllStoreListForMap")+requestUrl);
		requestQueue.addRequest(requestNearBy, RQ_NEAR_BY);
	}
	private void getStateBy(State state){
		// Uses the category id from the list-mode constructor, which stays 0 in near-by mode,
		// together with the chosen state's id.
		String requestUrl = "/?CategoryId="+catID+"&Stateid="+state.StateId;
		HttpGetRequest requestStateBy = new HttpGetRequest(AppConstants.getWSRL("GetStoresList")+requestUrl);
		requestQueue.addRequest(requestStateBy, RQ_STATE_BY);
	}
	private void getStateList(){
		HttpGetRequest requestStateList = new HttpGetRequest(AppConstants.getWSRL("GetStateList"));
		requestQueue.addRequest(requestStateList, RQ_STATE_LIST);
		
	}
	
	private void requestForCurrentLocation(){
		// With empty criteria and enabledOnly set to false, getBestProvider may pick a disabled
		// provider. A null result shows a toast and leaves location unchanged. The location,
		// possibly null, then goes through onLocationChanged, which ignores null.
		locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		provider = locationManager.getBestProvider(criteria, false);
		if(provider != null){
			location = locationManager.getLastKnownLocation(provider);
		}else{
			Toast.makeText(mActivity, "Unable to fetch location", Toast.LENGTH_SHORT).show();
		}
		onLocationChanged(location);	
	}
	/**
	 * function to load map. If map is not created it will create it for you
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (googleMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			googleMap = ((SupportMapFragment) mActivity.getSupportFragmentManager().
					findFragmentById(R.id.location_map))
					.getMap();
		}

		// These settings apply on every call, including when the map already existed. The
		// marker-click listener routes taps to onMarkerClick.
		googleMap.setIndoorEnabled(true);
		googleMap.setBuildingsEnabled(true);
		googleMap.setMyLocationEnabled(true);
		UiSettings mapUISettings = googleMap.getUiSettings();
		mapUISettings.setMyLocationButtonEnabled(true);
		mapUISettings.setZoomControlsEnabled(true);
		mapUISettings.setZoomGesturesEnabled(true);

		googleMap.setOnMarkerClickListener(this);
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
		// Updates come at most every 400 ms and after at least 1 m of movement, and only when a
		// provider was found.
		if(provider != null)
			locationManager.requestLocationUpdates(provider, 400, 1, this);	
	}

	@Override
	public void onPause() {
		super.onPause();
		locationManager.removeUpdates(this);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the nested map fragment and drops the reference, so the next setUpMapIfNeeded
		// looks the map up again.
		if (googleMap != null) {
			mActivity.getSupportFragmentManager().beginTransaction()
			.remove(mActivity.getSupportFragmentManager().
					findFragmentById(R.id.location_map)).commit();
			googleMap = null;
		}
	}
	private void initActionBar() {
		ActionBar mActionbar = getActivity().getActionBar();
		mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayShowTitleEnabled(false);
		View mCustomView = LayoutInflater.from(getActivity()).
				inflate(R.layout.custom_action_bar, null);
		TextView mTitle = ((TextView) mCustomView.findViewById(R.id.tv_action));
		mTitle.setText("Map");
		mActionbar.setCustomView(mCustomView);
		mActionbar.setDisplayShowCustomEnabled(true);
		ImageView iv_location = (ImageView)mCustomView.findViewById(R.id.iv_location);
		iv_location.setImageResource(R.drawable.map_icon);
		iv_location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The state list is fetched once and reused on later taps; a null or empty list is
				// fetched again.
				if(stateList == null || stateList.isEmpty())
					getStateList();
				else
					showStateList();
				
			}
		});
		ImageView iv_profile = (ImageView)mCustomView.findViewById(R.id.iv_profile);
		iv_profile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.pushFragments(null, new Account(), true, true);
				
			}
		});
		// Only list mode gets a back arrow, and it pops this fragment.
		if(!isNearBy){
			ImageView iv_back = (ImageView)mCustomView.findViewById(R.id.iv_action_back);
			iv_back.setBackgroundResource(R.drawable.back_arrow);
			iv_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mActivity.popFragments(true);
				}
			});
		}
	}

	/**
	 * implement LocationListener  
	 */
	@Override
	public void onLocationChanged(Location arg0) {
		// Each non-null fix becomes the origin for store distances. In near-by mode it also starts
		// the near-by request unless one is already pending.
		if(arg0 != null){
			location = arg0;
			if(isNearBy && requestNearBy == null){
				getNearBy(arg0);
			}
		}
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}	 

	@Override
	public void onSuccess(com.wm.greencardmobilerewards.gen.Response response) {
		// Non-OK replies are dropped without touching any state.
		if (response.isOK()) {
			switch (response.requestCode) {
			case RQ_STATE_LIST:
				try {
					Type type = new TypeToken<ArrayList<State>>(){}.getType();
					// A parsed state list opens the dialog at once. A null result leaves stateList
					// null, so the next icon tap fetches again.
					stateList = new Gson().
							fromJson(response.getData(), type);
					if(stateList != null){
						showStateList();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
				break;
			case RQ_NEAR_BY:
				// After the first near-by reply the mode switches off, so later locations change
				// distances but request nothing.
				isNearBy = false;
				requestNearBy = null;
				// falls through: the near-by result is parsed like a store list
			case RQ_STATE_BY:
				try {
					Type type = new TypeToken<ArrayList<FindDispansariesdto>>(){}.getType();
					dataList = new Gson().
									fromJson(response.getData(), type);
					refreshMap();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}	
	}
	/**
	 * Does nothing without a list. Otherwise it clears all markers, adds one per store with its
	 * category icon, and collects their positions. Once the map has loaded, the camera fits those
	 * bounds with 50 px padding.
	 */
	private void refreshMap(){
		if(dataList != null){
			if(googleMap == null)
				setUpMapIfNeeded();			
			googleMap.clear();
			markerMap = new HashMap<Marker, FindDispansariesdto>();
			final LatLngBounds.Builder bounds = new LatLngBounds.Builder();
			for(FindDispansariesdto dto:dataList){
				int resId = (dto.getCategoryId() >= 1 && dto.getCategoryId() <= 3 ) ?
						  icon[dto.getCategoryId()-1]:icon[0];
				Marker m = googleMap.addMarker(new MarkerOptions().position(dto.getLatLng())
						.icon(BitmapDescriptorFactory.fromResource(resId)));
				markerMap.put(m, dto);
				bounds.include(dto.getLatLng());
			}
			googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
			    @Override
			    public void onMapLoaded() {
			        // An empty list has no bounds to fit.
			        if (!dataList.isEmpty())
			            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
			    }
			});
		}
	}

	@Override
	public void onFailure(com.wm.greencardmobilerewards.gen.Response response) {
		
		// Clearing the pending marker lets the next location update try the near-by request again.
		if(response.requestCode == RQ_NEAR_BY){
			requestNearBy = null;
		}
	}
	@Override
	public void onCancel(int rqCode) {
		// Same reset for a cancelled near-by request.
		if(rqCode == RQ_NEAR_BY){
			requestNearBy = null;
		}
		
	}

	private void showStateList(){
		if(stateList != null){
			// The dialog's own item listener is null, so clicks are handled by each row's listener
			// in StateAdapter.getView. The window background is made transparent.
			AlertDialog.Builder b = new AlertDialog.Builder(getActivity(),android.R.style.Theme_Holo_Light_Dialog);
			b.setTitle("Select State");
			ListAdapter listAdapter = new StateAdapter();
			b.setAdapter(listAdapter, null);
			b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			  stateAlertDialog = b.create();
			  stateAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
			  stateAlertDialog.show();
		}
	}
	/**
	 * Backs the state dialog directly from stateList. getItem and getItemId play no part in the
	 * row clicks.
	 */
	class StateAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return stateList == null ? 0 : stateList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int arg0, View view, ViewGroup arg2) {
			// Rows are reused, and the inflated layout's root is cast straight to TextView.
			if(view == null){
				view = LayoutInflater.from(getActivity()).inflate(R.layout.listitem, null);
			}
			((TextView)view).setText(stateList.get(arg0).StateName);
			// Closes the dialog and fetches the tapped state's stores for catID.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(stateAlertDialog != null)
						stateAlertDialog.cancel();
					getStateBy(stateList.get(arg0));
				}
			});
			return view;
		}
		
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the map's default marker behavior while also showing the detail
		// panel. A marker missing from markerMap yields null, which setDispDetail ignores.
		if(marker != null){
			setDispDetail(markerMap.get(marker));	
		}
		return false;
	}
	
	private void setDispDetail(FindDispansariesdto dto){
		if(dto != null){
			dispansariesdto = dto;
			try{

				despDetailView.setVisibility(View.VISIBLE);
				despNameView.setText(dto.getStoreName());
				despAddrView.setText(dto.getStoreAddress());
				despDestView.setText(getDistance(dto.getLatLng()));
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * distanceTo gives meters, which are converted to miles and formatted with two decimals and no
	 * leading zero: 804 m becomes 0.4996 miles, shown as ".50 Miles". Without a current location
	 * the exception is caught and "unable to find" is returned.
	 */
	private String getDistance(LatLng latLng){
		String dist = "unable to find";
		try{
			Location sLocation = new Location("store_location");
			sLocation.setLatitude(latLng.latitude);
			sLocation.setLongitude(latLng.longitude);
			float distance = location.distanceTo(sLocation);
			double distInMiles = distance * 0.000621371;
			DecimalFormat df = new DecimalFormat("#.00");
			dist = df.format(distInMiles) + " Miles";
		}catch (Exception e) {
		}
		return dist;
	}
	
	/**
	 * Computes a box 0.18 degrees of latitude either side of the center. The longitude span is
	 * widened by 1/cos(latitude), so at latitude 60 (cos 0.5) it is ±0.36 degrees. The bounds stay
	 * in local variables.
	 */
	void getBoundry(double lat_center,double long_center){
		double radius = 0.18;
		double lat_min = lat_center - radius;
		double lat_max = lat_center + radius;
		double lng_min = long_center - radius / Math.cos(lat_center  * (Math.PI/180.0));
		double lng_max = long_center + radius / Math.cos(lat_center  * (Math.PI/180.0));
		
	}
}
