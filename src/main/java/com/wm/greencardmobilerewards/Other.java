/*
 * Lists dispensaries in the other category (CategoryId=3) for a state, with a state filter and a
 * tap-to-retry text. The view loads stores for the session's state id at creation, and replies are
 * routed by request code: 1 for stores, 9 for the state list. Filtering uses the shared
 * AppConfig.stateList: a cached list opens StatePicker at once, and otherwise it is fetched and
 * the picker opens on arrival. A pick returned under request code 200 reloads stores for the
 * chosen state.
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

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Other extends BaseFragment  implements ResponseListener<Response>{

	ListView lv_find_dispansaries;
	String[] no_deal;
	String[] medical_name;
	FinDispansariesAdapter adapter;
	DispansarieDetail detail;
	ArrayList<FindDispansariesdto> values;
	int[] drawable;
	private RequestQueue requestQueue;
	private TextView tapRetry;
	/**
	 * Code for the state-list request; store requests use 1, and the callbacks tell replies apart
	 * by these values.
	 */
	private static final int RQ_STATE_LIST = 9;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		final View view=inflater.inflate(R.layout.medial, container,false);

		// Reset so the first filter tap on this view fetches states again rather than reusing a
		// list cached by another screen.
		AppConfig.stateList=null;
		lv_find_dispansaries=(ListView)view.findViewById(R.id.lv_find_dispansires);
		requestQueue=new RequestQueue(getActivity(),this);
		ActionBar mActionbar=getActivity().getActionBar();
		mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayShowTitleEnabled(false);
		View  mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_action_bar, null);
		TextView tv_actionTitle=(TextView)mCustomView.findViewById(R.id.tv_action);
		tv_actionTitle.setText("Find Dispensaries");
		ImageView iv_back=(ImageView)mCustomView.findViewById(R.id.iv_action_back);
		ImageView iv_location=(ImageView)mCustomView.findViewById(R.id.iv_location);
		// Clears the back arrow image; the location slot is reused as the filter button.
		iv_back.setImageResource(0);
		iv_location.setImageResource(R.drawable.filter);
		iv_location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AppConfig.stateList!=null && !AppConfig.stateList.isEmpty())
					showStateList();
				else
					getStateList();
				
			}
		});
		ImageView iv_profile=(ImageView)mCustomView.findViewById(R.id.iv_profile);
		iv_profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    mActivity.pushFragments(null,new Account(),true,true);
			}
		});
		mActionbar.setDisplayShowCustomEnabled(true);
		mActionbar.setCustomView(mCustomView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tapRetry=(TextView)view.findViewById(R.id.tv_tap_retry);
		tapRetry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries with the session's state id, so a state picked in the filter is not kept
				// on retry.
				getInfo(GCSession.getStateid(getActivity()));
			}
		});
		getInfo(GCSession.getStateid(getActivity()));
		lv_find_dispansaries.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
			}
		});

		return view;
	}
	private void getStateList() {
		HttpGetRequest request=new HttpGetRequest(AppConstants.getWSRL("GetStateList"));
		requestQueue.setDialogMessage("Just a moment");
		requestQueue.addRequest(request, RQ_STATE_LIST);
	}
	private void getInfo(int id)
	{
		// With the adapter cleared, a failed or cancelled load shows the retry text even if old
		// rows are still displayed.
		adapter=null;
		HttpGetRequest request=new HttpGetRequest(AppConstants.getWSRL("GetStoresList")+"/?CategoryId=3"+"&Stateid="+id+"&UserId="+GCSession.getUserId(getActivity())+"&StoreId=0");
		requestQueue.setDialogMessage("Retrieving Other Dispensaries, please wait");
		requestQueue.addRequest(request, 1);
	}

	@Override
	public void onSuccess(Response response) {
		// An OK store reply becomes the new list, and the retry text is hidden only if it holds at
		// least one store.
		if(response.requestCode==1 && response.isOK())
		{
			Type listType = new TypeToken<ArrayList<FindDispansariesdto>>(){}.getType();
			values=new Gson().fromJson(response.getData(), listType);
			adapter=new FinDispansariesAdapter(mActivity, values);
			lv_find_dispansaries.setAdapter(adapter);
			showTapToRetry();
		} else if(response.requestCode==RQ_STATE_LIST && response.isOK()){
			try {
				Type listType = new TypeToken<ArrayList<State>>(){}.getType();
				// Caching here lets later filter taps skip the request; on a parse error it is
				// only logged and the picker is not opened.
				AppConfig.stateList=new Gson().fromJson(response.getData(), listType);
				if(AppConfig.stateList!=null)
				{
					showStateList();
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(response.requestCode==1) {
			// A refused store list, after the service's message
			showTapToRetry();
		}
	}
	private void showStateList() {
		// Launched through the host activity with request code 200, which onActivityResult checks.
		getActivity().startActivityForResult(new Intent(getActivity(), StatePicker.class), 200);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only for RESULT_OK with non-null data; the State is read from the "state" extra.
		if (resultCode == Activity.RESULT_OK && requestCode == 200) {
			if (data != null) {
				State s =(State) data.getSerializableExtra("state");
				getInfo(s.StateId);
			}
		}
	}

	private void showTapToRetry() {
		// Shows the retry text when there is no adapter or it has no rows.
		if(adapter==null || adapter.getCount()==0)
			tapRetry.setVisibility(View.VISIBLE);
		else
			tapRetry.setVisibility(View.GONE);

	}
	@Override
	public void onFailure(Response response) {
		// State-list failures are ignored here; only the store list affects the retry text.
		if(response.requestCode==1)
			showTapToRetry();
	}
	@Override
	public void onCancel(int rqCode) {
		// A cancelled store load is treated like a failure for the retry text.
		if(rqCode==1)
			showTapToRetry();
	}
}
