/*
 * Lists coupons either for one store or for one category, fetched from the web service and shown
 * through CouponDetailAdapter. The constructor used sets dto or category. onCreateView builds the
 * action bar and calls getInfo, which queues a GET whose result arrives in onSuccess. onSuccess
 * parses the JSON into values and binds the adapter, and tapping a row opens CouponUse for that
 * entry of values.
 */
package com.wm.greencardmobilerewards;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.DialogInterface;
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
import com.wm.greencardmobilerewards.dto.Category;
import com.wm.greencardmobilerewards.dto.CouponDetailsDto;
import com.wm.greencardmobilerewards.dto.FindDispansariesdto;
import com.wm.greencardmobilerewards.gen.GCSession;
import com.wm.greencardmobilerewards.gen.HttpGetRequest;
import com.wm.greencardmobilerewards.gen.RequestQueue;
import com.wm.greencardmobilerewards.gen.Response;
import com.wm.greencardmobilerewards.gen.ResponseListener;

import java.lang.reflect.Type;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class CouponList extends BaseFragment implements
		ResponseListener<Response> {

	CouponDetailAdapter adapter;
	ListView listview_coupon_detail;
	String CouponFreeMedicine;
	String CouponMedicalName;
	String CouponValue;
	int CouponDrawable;

	/**
	 * Created in onCreateView with this fragment as its listener, so responses come back to
	 * onSuccess.
	 */
	private RequestQueue requestQueue;
	/**
	 * Replaced whole by each successful response; the item click handler reads from it, so it must
	 * stay the list the adapter shows.
	 */
	ArrayList<CouponDetailsDto> values = new ArrayList<CouponDetailsDto>();
	Category category;
	FindDispansariesdto dto;

	public CouponList() {
	}

	public CouponList(Category category) {
		this.category = category;
	}

	@SuppressLint("ValidFragment")
	public CouponList(FindDispansariesdto dto) {
		this.dto = dto;

	}

	@Override
	public View onCreateView(LayoutInflater inflate, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflate.inflate(R.layout.coupon_detail, container, false);
		requestQueue = new RequestQueue(getActivity(), this);
		listview_coupon_detail = (ListView) view
				.findViewById(R.id.listView_coupon_detail);
		ActionBar mActionbar  = getActivity().getActionBar();
		mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayShowTitleEnabled(false);
		View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_action_bar,
				null);
		TextView tv_action = (TextView) mCustomView
				.findViewById(R.id.tv_action);
		// A category named Drinks gives the title "Drinks Coupons"; store mode shows just
		// "Coupons".
		if(category!=null){
			tv_action.setText(category.getCategoryName()+" Coupons");
		}else{
			tv_action.setText("Coupons");
		}
		

		ImageView iv_back = (ImageView) mCustomView
				.findViewById(R.id.iv_action_back);
		ImageView iv_profile = (ImageView) mCustomView
				.findViewById(R.id.iv_profile);

		iv_profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.pushFragments(null,
						new Account(), true, true);
			}
		});
		iv_back.setBackgroundResource(R.drawable.back_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.popFragments(true);
			}
		});
		mActionbar.setDisplayShowCustomEnabled(true);
		mActionbar.setCustomView(mCustomView, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Errors while building the request are printed, and the list is left with no adapter.
		try {
			getInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}

		listview_coupon_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// In category mode dto is null, and CouponUse then takes the store from the coupon
				// itself.
				mActivity.pushFragments(null,
						new CouponUse(values.get(position),dto), true,
						true);
			}
		});
		return view;
	}

	private void getInfo() throws Exception {
		// Store mode wins when both dto and category are set; with neither, no request is sent.
		// Code 1 marks a store query and code 2 a category query. For store 12 and user 7, the URL
		// ends in GetCouponList/?StoreId=12&UserId=7.
		if (dto != null) {
			HttpGetRequest request = new HttpGetRequest(AppConstants.getWSRL("GetCouponList")
					+ "/?StoreId=" + dto.getStoreId() + "&UserId="
					+ GCSession.getUserId(getActivity()));
			requestQueue.addRequest(request, 1);
		} else if (category != null) {
			HttpGetRequest request = new HttpGetRequest(AppConstants.getWSRL("SearchCouponByCategory")
					+ "/?CatId=" + category.getCategoryId() + "&UserId="
					+ GCSession.getUserId(getActivity()));
			// Only the category search sets a custom progress message.
			requestQueue.setDialogMessage("Searching "+category.getCategoryName()+" coupons...");
			requestQueue.addRequest(request, 2);
		}
	}

	@Override
	public void onSuccess(Response response) {
		// Other codes or a not-OK status are ignored, leaving the list unchanged.
		if ((response.requestCode == 1 || response.requestCode == 2)
				&& response.isOK()) {
			Type listType = new TypeToken<ArrayList<CouponDetailsDto>>() {
			}.getType();
			// The TypeToken keeps the element type for Gson; without it the elements would not
			// come back as CouponDetailsDto.
			values = new Gson().fromJson(response.getData(), listType);

			// Store mode passes dto so every row shows that store's name; category mode passes
			// null so each row uses its coupon's own store.
			adapter = new CouponDetailAdapter(mActivity, values,dto);
			listview_coupon_detail.setAdapter(adapter);
			// The message depends on the request code, and its OK button leaves this screen.
			if(values==null || values.size()==0)
			showDialog(response.requestCode==1?"No coupon available for this store":"No coupon available for this category");
		}
	}

	@Override
	public void onFailure(Response response) {

	}

	@Override
	public void onCancel(int rqCode) {

	}
	
	private void showDialog(String msg){
		// The dialog is not cancelable, so OK is the only way out, and it pops this fragment.
		CustomDialog alert = new CustomDialog(getActivity());
		  alert.setTitle("Green Card");
		  alert.setMessage(msg);
		  alert.setCancelable(false);
		  alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mActivity.popFragments(true);
					
				}
			});
		  
		  alert.show();
	}
}
