/*
 * Lists the deals of one store. It builds a custom action bar, sends a GetDeals request for the
 * store's id and the session user, parses the JSON array reply and shows it through
 * DealDetailAdapter. Tapping a row pushes DealPurchase with that deal and the same store; the back
 * arrow pops and the profile icon opens Account. getInfo reads dto, so the fragment must be built
 * with a store.
 */
package com.wm.greencardmobilerewards;

import android.annotation.SuppressLint;
import android.app.ActionBar;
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
import com.wm.greencardmobilerewards.dto.DealDeatilDto;
import com.wm.greencardmobilerewards.dto.FindDispansariesdto;
import com.wm.greencardmobilerewards.gen.GCSession;
import com.wm.greencardmobilerewards.gen.HttpGetRequest;
import com.wm.greencardmobilerewards.gen.RequestQueue;
import com.wm.greencardmobilerewards.gen.Response;
import com.wm.greencardmobilerewards.gen.ResponseListener;

import java.lang.reflect.Type;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DealList extends BaseFragment implements ResponseListener<Response> 
{
	/**
	 * Created per view and bound to this fragment, so responses come back to onSuccess, onFailure
	 * and onCancel here.
	 */
	private RequestQueue requestQueue;
	int CouponDrawable;
	ListView listview_coupon_detail_purchase;
	DealDetailAdapter adapter;
	String CouponMedicalName,CouponFreeMedicine,CouponValue;
	/**
	 * Replaced as a whole in onSuccess; the adapter gets the same list, so a clicked position
	 * indexes the same deal the row shows.
	 */
	ArrayList<DealDeatilDto> values = new ArrayList<DealDeatilDto>();
	FindDispansariesdto dto;
	
	public DealList(FindDispansariesdto dto)
	{
		this.dto = dto;
	}
	
	public DealList() 
	{
		
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{

		View view = inflater.inflate(R.layout.coupon_purchase, container, false);
		// Must exist before getInfo runs below.
		requestQueue = new RequestQueue(getActivity(), this);
		listview_coupon_detail_purchase = (ListView) view.findViewById(R.id.listView_coupon_purchase); 
		
		// actionbar
		ActionBar mActionbar = getActivity().getActionBar();
		mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflate = LayoutInflater.from(getActivity());
		View mCustomView = mInflate.inflate(R.layout.custom_action_bar, null);
		TextView tv_action = (TextView) mCustomView.findViewById(R.id.tv_action);
		tv_action.setText("Deals");
		ImageView iv_back = (ImageView) mCustomView.findViewById(R.id.iv_action_back);
		ImageView iv_location = (ImageView) mCustomView.findViewById(R.id.iv_location);
		iv_back.setBackgroundResource(R.drawable.back_arrow);
		iv_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				mActivity.popFragments(true);
			}
		});
		ImageView iv_profile = (ImageView) mCustomView.findViewById(R.id.iv_profile);
		iv_profile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// A null tag is fine: pushFragments uses the current tab's stack.
				mActivity.pushFragments(null, new Account(), true, true);
			}
		});
		mActionbar.setDisplayShowCustomEnabled(true);
		mActionbar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		
		// Runs after the list view is found, because onSuccess sets its adapter.
		getInfo();
		
		listview_coupon_detail_purchase.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				mActivity.pushFragments(null,new DealPurchase(values.get(position), dto), true, true);
            }
		});
		return view;
	}

	private void getInfo()
	{
		// E.g. store 12 and user 7 give "GetDeals/?StoreId=12&UserId=7" before getWSRL; request
		// code 1 is what onSuccess checks.
		HttpGetRequest request = new HttpGetRequest(AppConstants.getWSRL("GetDeals/?StoreId="+dto.getStoreId()+"&UserId="+GCSession.getUserId(getActivity())));
		requestQueue.addRequest(request, 1);
	}

	@Override
	public void onSuccess(Response response)
	{
		if (response.requestCode == 1 && response.isOK()) 
		{
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// DealDeatilDto objects instead of plain maps.
			Type listType = new TypeToken<ArrayList<DealDeatilDto>>() {}.getType();
			values = new Gson().fromJson(response.getData(), listType);
			adapter = new DealDetailAdapter(mActivity, values,dto);
			listview_coupon_detail_purchase.setAdapter(adapter);
		}
	}

	/**
	 * Errors and cancels show nothing, and the list stays empty.
	 */
	@Override
	public void onFailure(Response response) 
	{
	}

	@Override
	public void onCancel(int rqCode) 
	{
	}
}
