/*
 * Lists medical dispensaries (CategoryId=1) for a state, with a state filter and a tap-to-retry
 * text. Creating the view installs the action bar, clears the shared state list and requests
 * stores for the session's state id. Replies reach onSuccess, onFailure or onCancel keyed by
 * request code: 1 for stores, 9 for states. The filter icon opens StatePicker when
 * AppConfig.stateList is cached, or fetches the list first and opens the picker when it arrives. A
 * state picked there comes back under request code 200 and reloads the stores for that state.
 */
package com.wm.greencardmobilerewards;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class Medical extends BaseFragment implements ResponseListener<Response>{

	ListView lv_find_dispansaries;
	String[] no_deal;
	String[] medical_name;
	FinDispansariesAdapter adapter;
	DispansarieDetail detail;
	ArrayList<FindDispansariesdto> values;
	int[] drawable;
	private View view;
	private RequestQueue requestQueue;
	/**
	 * Request code for the state list; store loads use the literal 1, and every callback branches
	 * on these two codes.
	 */
	private static final int RQ_STATE_LIST = 9;
	private AlertDialog  stateAlertDialog;
	private TextView tapRetry;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.medial, container,false);

		// Clearing the shared cache means the first filter tap on each new view fetches the state
		// list again instead of reusing an earlier one.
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
		// Resource 0 clears the back arrow image; the location slot shows the filter icon and acts
		// as the state filter.
		iv_back.setImageResource(0);
		iv_location.setImageResource(R.drawable.filter);
		iv_location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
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
			public void onClick(View view) {
			// Retry reloads the state id held in the session, not a state chosen later in the
			// picker.
			getInfo(GCSession.getStateid(getActivity()));	
			}
		});
		getInfo(GCSession.getStateid(getActivity()));
		return view;
	}
	private void getStateList() {
		HttpGetRequest request=new HttpGetRequest(AppConstants.getWSRL("GetStateList"));
		requestQueue.setDialogMessage("Just a moment");
		requestQueue.addRequest(request, RQ_STATE_LIST);
	}
	/**
	 * Setting the adapter to null first makes showTapToRetry show the retry text if this load
	 * fails or is cancelled, even while an earlier list is still on screen.
	 */
	private void getInfo(int id)
	{
		adapter=null;
		HttpGetRequest request=new HttpGetRequest(AppConstants.getWSRL("GetStoresList")+"/?CategoryId=1"+"&Stateid="+id+"&UserId="+GCSession.getUserId(getActivity())+"&StoreId=0");
		requestQueue.setDialogMessage("Retrieving Medical Dispensaries, please wait");
		requestQueue.addRequest(request, 1);
	}
	
	@Override
	public void onSuccess(Response response) {
	    // A successful store reply replaces the list; the retry text stays visible when the
	    // returned array is empty.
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
	            // The list is cached in AppConfig.stateList so later filter taps open the picker
	            // without a request; a parse error is logged and no picker opens.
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
	private void showTapToRetry() {
		// Visible when no list is loaded or the list is empty, hidden otherwise.
		if(adapter==null || adapter.getCount()==0)
			tapRetry.setVisibility(View.VISIBLE);
		else
			tapRetry.setVisibility(View.GONE);
	}
		private void showStateList() {
			// Started through the host activity with request code 200, the code onActivityResult
			// below matches.
			getActivity().startActivityForResult(new Intent(getActivity(), StatePicker.class), 200);
		}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick that carries data reloads, and the chosen State must be stored in
        // the "state" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            if (data != null) {
                State s =(State) data.getSerializableExtra("state");
                getInfo(s.StateId);
            }
        }
    }
	@Override
	public void onFailure(Response response) {
		// Only store-list failures update the retry text; a failed state-list request changes
		// nothing on screen.
		if(response.requestCode==1)
			showTapToRetry();
	}
	@Override
	public void onCancel(int rqCode) {
		if(rqCode==1)
			showTapToRetry();
	}
}
