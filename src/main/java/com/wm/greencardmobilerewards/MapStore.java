/*
 * Hosts a Google map inside the map layout and shows one dispensary as a marker, with a details
 * panel that is filled when the marker is tapped. onCreateView nests the map view in the layout
 * and sets up the action bar. onResume then readies the map and draws the marker. A marker tap
 * fills the panel with name, address and distance, and tapping the panel flies the camera back to
 * the store. onDestroyView drops the map reference, so the next onResume fetches the map again.
 */
package com.wm.greencardmobilerewards;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.wm.greencardmobilerewards.dto.FindDispansariesdto;

import java.text.DecimalFormat;

@SuppressLint("ValidFragment")
public class MapStore extends SupportMapFragment implements GoogleMap.OnMarkerClickListener {

	/**
	 * These three text views and the panel are written only by setDispDetail, after a marker tap.
	 */
	private TextView despAddrView,despNameView,despDestView;
	private RelativeLayout despDetailView;
	private GoogleMap googleMap;
	public MapStore()
	{
	}
	/**
	 * Holds the dispensary whose marker and details are shown; the no-argument constructor leaves
	 * it null, and showStore then draws nothing.
	 */
	public MapStore(FindDispansariesdto dto)
	{
		dispansariesdto=dto;
	}
	private FindDispansariesdto dispansariesdto;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initActionBar();
		// The map view built by SupportMapFragment is added into the inflated map layout, so the
		// fragment returns that layout and not the bare map view.
		View v=super.onCreateView(inflater, container, savedInstanceState);
		View view=inflater.inflate(R.layout.map, null,false);
		((LinearLayout)view.findViewById(R.id.tab)).setVisibility(View.GONE);
		((LinearLayout)view.findViewById(R.id.map)).addView(v);

		despDetailView=(RelativeLayout)view.findViewById(R.id.rl_disp_details);
		despAddrView=(TextView)view.findViewById(R.id.tv_disp_address);
		despNameView=(TextView)view.findViewById(R.id.tv_disp_name);
		despDestView=(TextView)view.findViewById(R.id.tv_disp_distance);
		((ImageView) view.findViewById(R.id.imageView1)).setVisibility(View.GONE);
		// Tapping the details panel moves the camera back to the store at zoom 14; any exception,
		// such as from a null dto, is only logged.
		despDetailView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					googleMap.animateCamera(CameraUpdateFactory.
							newLatLngZoom(dispansariesdto.getLatLng(), 14));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		return view;

	}

	@Override
	public void onResume() {
		super.onResume();
		// The map must be set up before showStore, because showStore adds the marker through
		// googleMap.
		setUpMapIfNeeded();
		showStore();
	}

	/**
	 * Each call adds one marker and recentres at zoom 14; markers added by earlier calls are not
	 * removed here.
	 */
	private void showStore() {
	    if (dispansariesdto != null) {
	        if (googleMap == null) {
	            setUpMapIfNeeded();
	        }
	        // marker icon by category id (1-based); falls back to the first icon
	        int categoryIcons[] = { R.drawable.medical_icon, R.drawable.retail_icon, R.drawable.other_map };
	        int resId = categoryIcons[0];
	        try {
	            // Category 2 picks retail_icon at index 1; an id of 0 or above 3 throws
	            // ArrayIndexOutOfBoundsException, which is swallowed, so resId keeps medical_icon.
	            resId = categoryIcons[dispansariesdto.getCategoryId() - 1];
	        } catch (Exception e) {
	        }
	        googleMap.addMarker(new MarkerOptions()
	                .position(dispansariesdto.getLatLng())
	                .icon(BitmapDescriptorFactory.fromResource(resId)));
	        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(dispansariesdto.getLatLng(), 14));
	    }
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the reference with the view makes the next setUpMapIfNeeded take the map from
		// getMap again.
		if(googleMap!=null)
			googleMap=null;
	}
	/**
	 * Installs the custom bar titled "Map"; the back arrow pops this fragment and the profile icon
	 * pushes Account, both through a cast to DashBoard, so the host activity must be a DashBoard.
	 */
	private void initActionBar() {
		ActionBar mActionbar = getActivity().getActionBar();
		mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayShowTitleEnabled(false);
		View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_action_bar, null);
		TextView tv_actionTitle = (TextView) mCustomView.findViewById(R.id.tv_action);
		tv_actionTitle.setText("Map");
		mActionbar.setCustomView(mCustomView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mActionbar.setDisplayShowCustomEnabled(true);

		ImageView iv_back=(ImageView)mCustomView.findViewById(R.id.iv_action_back);
		iv_back.setBackgroundResource(R.drawable.back_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((DashBoard)getActivity()).popFragments(true);
			}
		});
		ImageView iv_profile=(ImageView)mCustomView.findViewById(R.id.iv_profile);
		iv_profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    ((DashBoard)getActivity()).pushFragments(null,new Account(),true,true);
			}
		});
	}
	/**
	 * Fetches the map only when no reference is held, but reapplies the listener and UI settings
	 * on every call; registering this fragment as marker listener is what routes taps to
	 * onMarkerClick.
	 */
	private void setUpMapIfNeeded() {
			if(googleMap ==null)
				googleMap = getMap();
			
			googleMap.setIndoorEnabled(true);
			googleMap.setBuildingsEnabled(true);
			googleMap.setOnMarkerClickListener(this);
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setMyLocationButtonEnabled(true);
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			googleMap.getUiSettings().setZoomGesturesEnabled(true);
		}
	@Override
	public boolean onMarkerClick(Marker marker) {
		setDispDetail();
		return false;
	}

	/**
	 * Any exception is logged, and the panel may already have been made visible with only some
	 * fields updated.
	 */
	private void setDispDetail() {
		try {
		despDetailView.setVisibility(View.VISIBLE);
				despNameView.setText("Store: "+dispansariesdto.getStoreName());
				despAddrView.setText("Address: "+dispansariesdto.getStoreAddress());
			despDestView.setText("Distance: "+getDistance(dispansariesdto.getLatLng()));
			} catch (Exception e) {
			e.printStackTrace();
		}
	}

	 /**
	  * Measures the straight-line distance from the map's my-location fix to latLng and gives it
	  * in miles; with no fix, or on any other exception, the text stays "unable to find".
	  */
	 public String getDistance(LatLng latLng)
	 {
		 String  distance="unable to find";
		try{
			 Location sLocation=new Location("store_location");
				sLocation.setLatitude(latLng.latitude);
				sLocation.setLongitude(latLng.longitude);
				float dist=googleMap.getMyLocation().distanceTo(sLocation);
				// metres to miles
				double distInMiles=dist*0.000621371;
				DecimalFormat df = new DecimalFormat("#.00");
			distance=df.format(distInMiles)+" miles";
				// The "#.00" pattern drops the leading zero: 500 m is about 0.3107 miles,
				// formatted as ".31 miles", which becomes "0.31 miles" here.
				if(distance.startsWith("."))
					distance="0"+distance;

		}catch(Exception e)
		{

		}
		return distance;

	 }


}
