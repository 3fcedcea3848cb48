/*
 * Loads the retail store list for one state into a ListView and lets the user switch state through
 * a picker. onCreateView requests the list for the session's saved state id under request code 1,
 * and onSuccess turns the reply into an adapter. The filter icon fetches the state list under
 * RQ_STATE_LIST, caches it in AppConfig.stateList and opens StatePicker. A state chosen there
 * returns through onActivityResult and calls getInfo again. Failures, cancels and refused replies
 * for code 1 end in showTapToRetry.
 */
package com.wm.greencardmobilerewards;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wm.greencardmobilerewards.dto.FindDispansariesdto;
import com.wm.greencardmobilerewards.dto.State;
import com.wm.greencardmobilerewards.gen.GCSession;
import com.wm.greencardmobilerewards.gen.HttpGetRequest;
import com.wm.greencardmobilerewards.gen.RequestQueue;
import com.wm.greencardmobilerewards.gen.Response;
import com.wm.greencardmobilerewards.gen.ResponseListener;

import java.util.ArrayList;

public class Retail extends BaseFragment implements ResponseListener<Response> {

	/**
	 * Request code for the state-list call; store-list calls use the literal 1, and the three
	 * callbacks tell the two apart by these codes.
	 */
	private static final int RQ_STATE_LIST = 9;

	ListView lv_find_dispansaries;

	private RequestQueue requestQueue;

	DispansarieDetail detail;
	int drawable[];
	String medical_name[];
	String no_deal[];

	FinDispansariesAdapter adapter;
	ArrayList<FindDispansariesdto> values;
	private TextView tapRetry;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.medial, container, false);
		// Clearing the shared cache makes the first filter tap after each view creation fetch the
		// state list again.
		AppConfig.stateList = null;
		lv_find_dispansaries = (ListView) view.findViewById(R.id.lv_find_dispansires);
		requestQueue = new RequestQueue(getActivity(), this);
		ActionBar mActionbar = getActivity().getActionBar();
		mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayShowTitleEnabled(false);
		final View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_action_bar,
				null);
		((TextView) mCustomView.findViewById(R.id.tv_action)).setText("Find Dispensaries");
		ImageView iv_back = (ImageView) mCustomView.findViewById(R.id.iv_action_back);
		ImageView iv_location = (ImageView) mCustomView.findViewById(R.id.iv_location);
		iv_back.setImageResource(0);
		iv_location.setImageResource(R.drawable.filter);
		iv_location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no usable cached list, the tap only fetches it, and onSuccess opens the
				// picker when it arrives.
				if (AppConfig.stateList == null || AppConfig.stateList.isEmpty()) {
					getStateList();
				}
				else {
					showStateList();
				}
			}
		});
		
		((ImageView) mCustomView.findViewById(R.id.iv_profile)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.pushFragments(null, new Account(), true, true);
			}
		});
		mActionbar.setDisplayShowCustomEnabled(true);
		mActionbar.setCustomView(mCustomView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		lv_find_dispansaries.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			}
		});
		tapRetry = (TextView) view.findViewById(R.id.tv_tap_retry);
		tapRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry re-reads the state id from GCSession; a state picked in onActivityResult
				// goes straight to getInfo and is not kept here.
				getInfo(GCSession.getStateid(getActivity()));
			}
		});
		getInfo(GCSession.getStateid(getActivity()));
		return view;
	}

	private void showTapToRetry() {
		// The adapter is null from getInfo until a successful reply, so a failed or cancelled load
		// leaves the label visible.
		if (adapter == null || adapter.getCount() == 0)
			tapRetry.setVisibility(View.VISIBLE);
		else
			tapRetry.setVisibility(View.GONE);
	}

	private void getStateList() {
		HttpGetRequest request = new HttpGetRequest(AppConstants.getWSRL("GetStateList"));
		requestQueue.setDialogMessage("Just a moment");
		requestQueue.addRequest(request, RQ_STATE_LIST);
	}

	private void getInfo(int id) {
		// Dropping the adapter first lets showTapToRetry treat a failed reload as empty, even if
		// the ListView still shows the previous rows.
		adapter = null;
		// For state 5 and user 42 this appends "/?CategoryId=2&Stateid=5&UserId=42&StoreId=0" to
		// the GetStoresList address.
		HttpGetRequest request = new HttpGetRequest(AppConstants.getWSRL("GetStoresList") + "/?CategoryId=2"
				+ "&Stateid=" + id + "&UserId=" + GCSession.getUserId(getActivity()) + "&StoreId=0");
		requestQueue.setDialogMessage("Retrieving Retail Dispensaries, please wait");
		requestQueue.addRequest(request, 1);
	}

	@Override
	public void onSuccess(Response response) {

		if (response.requestCode == 1 && response.isOK()) {

			// TypeToken keeps the element type, so Gson builds FindDispansariesdto objects instead
			// of plain maps.
			java.lang.reflect.Type type = new TypeToken<ArrayList<FindDispansariesdto>>() {}.getType();
			values = new Gson().fromJson(response.getData(), type);
			adapter = new FinDispansariesAdapter(mActivity, values);

			lv_find_dispansaries.setAdapter(adapter);
			showTapToRetry();
		}
		else if (response.requestCode==RQ_STATE_LIST && response.isOK()) {
			try {
				java.lang.reflect.Type type = new TypeToken<ArrayList<State>>() {}.getType();
				// A parse error is only printed and leaves the picker unopened.
				AppConfig.stateList = new Gson().fromJson(response.getData(), type);
				if (AppConfig.stateList != null) {
					showStateList();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (response.requestCode == 1) {
			// A refused store list, after the service's message
			showTapToRetry();
		}
	}
	
	private void showStateList() {
		// Code 200 must match the check in onActivityResult.
		getActivity().startActivityForResult(new Intent(getActivity(), StatePicker.class), 200);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned intent must carry a serialized State under "state"; its StateId becomes the
		// new store-list filter.
		if (resultCode == Activity.RESULT_OK && requestCode == 200 && data != null) {
			State s = (State) data.getSerializableExtra("state");
			getInfo(s.StateId);
		}
	}

	@Override
	public void onFailure(Response response) {

		if (response.requestCode == 1)
			showTapToRetry();
	}

	@Override
	public void onCancel(int rqCode) {
		if (rqCode == 1)
			showTapToRetry();
	}
}
