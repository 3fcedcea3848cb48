/*
 * Searches coupons and deals for one or more SearchType entries and shows either result set in one
 * ListView, switched by two tabs. The constructor fixes the types, and onCreateView builds the
 * action bar and starts search. onSuccess passes the reply to parseSearchResults, which refills
 * listCoupons and listDeals and shows the coupon tab. setAdapter swaps the ListView between the
 * two adapters and records the active tab in the list's tag. The item-click handler reads that tag
 * to open CouponUse or DealPurchase for the tapped row.
 */
package com.wm.greencardmobilerewards;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wm.greencardmobilerewards.dto.CouponDetailsDto;
import com.wm.greencardmobilerewards.dto.DealDeatilDto;
import com.wm.greencardmobilerewards.dto.SearchType;
import com.wm.greencardmobilerewards.gen.GCSession;
import com.wm.greencardmobilerewards.gen.HttpGetRequest;
import com.wm.greencardmobilerewards.gen.RequestQueue;
import com.wm.greencardmobilerewards.gen.Response;
import com.wm.greencardmobilerewards.gen.ResponseListener;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The suppression covers the two constructors that take search types; they only fill sTypesList.
 */
@SuppressLint("ValidFragment")
public class SearchList extends BaseFragment implements View.OnClickListener,
		ResponseListener<Response> {

	ListView listview;
	TextView buttonCoupon, buttonDeal;
	TextView textView;
	ProgressBar progressBar;
	CouponDetailAdapter couponDetailAdapter;
	DealDetailAdapter dealDetailAdapter;
	ArrayList<CouponDetailsDto> listCoupons = new ArrayList<CouponDetailsDto>();
	ArrayList<DealDeatilDto> listDeals = new ArrayList<DealDeatilDto>();
	private static final String TAG_COUPON = "coupon";
	private static final String TAG_DEAL = "deal";
	/**
	 * Types to search, fixed at construction; with exactly one entry, its name becomes the title
	 * and appears in the progress text.
	 */
	private ArrayList<SearchType> sTypesList = new ArrayList<SearchType>();
	private String selected = TAG_COUPON;

	public SearchList() {
	}

	public SearchList(SearchType searchType) {
		this.sTypesList.clear();
		this.sTypesList.add(searchType);
	}

	/**
	 * The entries are copied into this fragment's own list, so later changes to the caller's list
	 * do not alter the search.
	 */
	public SearchList(ArrayList<SearchType> typesList) {
		this.sTypesList.clear();
		this.sTypesList.addAll(typesList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.search_result, container, false);
		listview = (ListView) view.findViewById(R.id.listView);
		buttonCoupon = (TextView) view.findViewById(R.id.btn_coupon);
		buttonDeal = (TextView) view.findViewById(R.id.btn_deal);

		buttonCoupon.setOnClickListener(this);
		buttonDeal.setOnClickListener(this);
		textView = (TextView) view.findViewById(R.id.textView1);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);

		ActionBar mActionbar = getActivity().getActionBar();
		mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayShowTitleEnabled(false);

		final View mCustomView = LayoutInflater.from(getActivity()).inflate(
				R.layout.custom_action_bar, null);
		TextView tv_action = (TextView) mCustomView
				.findViewById(R.id.tv_action);
		tv_action.setText(sTypesList.size() == 1 ? sTypesList.get(0)
				.getTypeName() : "Search");
		ImageView iv_back = (ImageView) mCustomView
				.findViewById(R.id.iv_action_back);
		iv_back.setBackgroundResource(R.drawable.back_arrow);

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.popFragments(true);

			}
		});
		((ImageView) mCustomView.findViewById(R.id.iv_profile))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mActivity.pushFragments(null, new Account(), true,
								true);
					}
				});
		mActionbar.setDisplayShowCustomEnabled(true);
		mActionbar.setCustomView(mCustomView, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		((ImageView) mCustomView.findViewById(R.id.iv_location))
				.setImageResource(0);

		search(sTypesList);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The tag tells which list the visible rows come from, so position indexes
				// listDeals on the deal tab and listCoupons on the coupon tab; any other tag, such
				// as "123", makes a tap do nothing.
				String tag = (String) listview.getTag();
				if (tag != null && TAG_DEAL.equals(tag)) {
					mActivity.pushFragments(null, new DealPurchase(listDeals
							.get(position), listDeals.get(position).getStoreDetail()),
							true, true);

				} else if (tag != null && TAG_COUPON.equals(tag))
					mActivity.pushFragments(null, new CouponUse(listCoupons
							.get(position), listCoupons.get(position)
							.getDispansariesdto()), true, true);
			}
		});
		return view;
	}

	/**
	 * types must not be empty: with no entries, typeId stays "" and substring(0, -1) throws
	 * StringIndexOutOfBoundsException.
	 */
	private void search(ArrayList<SearchType> types) {
		String typeId = "";

		for (SearchType t : types) {
			// Types 3 and 7 build "3,7,", and the substring below trims it to "3,7".
			typeId += t.getTypeId() + ",";
		}
		typeId = typeId.substring(0, typeId.length() - 1);

		HttpGetRequest request = new HttpGetRequest(
				AppConstants
						.getWSRL("GetCouponAndDealListAccordingToType"
						+ "?TypeId="
						+ typeId
						+ "&UserId="
						+ GCSession.getUserId(getActivity())));
		// A new queue per search with its dialog switched off; progress shows in the inline bar
		// and label through showProgress.
		RequestQueue requestQueue = new RequestQueue(getActivity(), this);
		requestQueue.setDialogMessage("Searching  Coupons...");
		requestQueue.setShowProgressDialog(false);
		showProgress(true);
		requestQueue
				.addRequest(request, 1);
	}

	private void showProgress(boolean isShow) {
		try {
			// A single type named N gives "Searching N type Coupons..."; several types give
			// "Searching  Coupons..." with two spaces, because the middle part is empty.
			String text = sTypesList.size() == 1 ? sTypesList.get(0)
					.getTypeName() + " type" : "";
			textView.setText(isShow ? "Searching " + text + " Coupons..." : "");
			textView.setVisibility(isShow ? View.VISIBLE : View.GONE);
			// INVISIBLE keeps the bar's layout space while hidden, whereas the label is set to
			// GONE.
			progressBar.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null body leaves both lists and the view untouched. Otherwise both lists are cleared and
	 * refilled from the "Coupons" and "Deals" arrays.
	 */
	private void parseSearchResults(String searchReply) {
		if (searchReply != null) {
			listCoupons.clear();
			listDeals.clear();
			try {
				JSONObject object = new JSONObject(searchReply);
				try {
					// Each array is parsed in its own try, so a missing or malformed "Coupons"
					// array still lets the deals load, and a bad "Deals" array keeps the coupons
					// already added.
					JSONArray arrayCoupon = object.getJSONArray("Coupons");
					if (arrayCoupon != null) {
						Type type = new TypeToken<ArrayList<CouponDetailsDto>>() {}
								.getType();
						ArrayList<CouponDetailsDto> values = new Gson()
								.fromJson(arrayCoupon.toString(), type);
						listCoupons.addAll(values);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					JSONArray arrayDeal = object.getJSONArray("Deals");
					Type type = new TypeToken<ArrayList<DealDeatilDto>>() {}
							.getType();
					ArrayList<DealDeatilDto> values = new Gson()
							.fromJson(arrayDeal.toString(), type);
					listDeals.addAll(values);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// This runs even when the outer parse fails, so a malformed body shows empty lists
			// with "No Coupons".
			setAdapter(TAG_COUPON);
		}
	}

	private void setAdapter(String tag) {
		// The item-click handler reads this tag, so it must change together with the adapter.
		listview.setTag(tag);
		// Hiding the label here replaces any progress text; it is shown again only for an empty
		// result.
		textView.setVisibility(View.GONE);
		selected = tag;
		if (TAG_COUPON.equals(tag)) {
			// Each adapter is built once over the listCoupons or listDeals field; later replies
			// clear and refill those same lists, and setting the adapter again redraws the rows.
			if (couponDetailAdapter == null)
				couponDetailAdapter = new CouponDetailAdapter(getActivity(),
						listCoupons, null);
			couponDetailAdapter.setStoreShow(true);
			listview.setAdapter(couponDetailAdapter);
			if (couponDetailAdapter.getCount() == 0) {
				textView.setVisibility(View.VISIBLE);
				textView.setText("No Coupons");
			}
		} else if (TAG_DEAL.equals(tag)) {
			if (dealDetailAdapter == null)
				dealDetailAdapter = new DealDetailAdapter(getActivity(),
						listDeals, null);
			listview.setAdapter(dealDetailAdapter);
			if (dealDetailAdapter.getCount() == 0) {
				textView.setVisibility(View.VISIBLE);
				textView.setText("No Deals");
			}
		} else if (tag.equals("123")) {
			textView.setVisibility(View.VISIBLE);
			textView.setText("No Coupons");

		}
	}

	@Override
	public void onClick(View v) {
		// Switching tabs only restyles the two labels and re-shows the list that was already
		// parsed; no new request is sent.
		switch (v.getId()) {
		case R.id.btn_coupon:
			buttonCoupon.setBackgroundResource(R.drawable.coupon_tab_focus);
			buttonCoupon.setTextColor(Color.parseColor("#ffffff"));
			buttonDeal.setTextColor(Color.parseColor("#44902C"));
			buttonDeal.setBackgroundResource(R.drawable.deal_tab);
			setAdapter(TAG_COUPON);
			break;
		case R.id.btn_deal:
			buttonCoupon.setBackgroundResource(R.drawable.coupon_tab);
			buttonDeal.setTextColor(Color.parseColor("#ffffff"));
			buttonCoupon.setTextColor(Color.parseColor("#44902C"));
			buttonDeal.setBackgroundResource(R.drawable.deal_tab_focus);
			setAdapter(TAG_DEAL);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(Response response) {
		try {
			showProgress(false);
			if (response.requestCode == 1
					&& response.isOK()) {
				parseSearchResults(response.getReply());
			} else if (response.requestCode == 1
					&& !response.isOK()) {
				// onCancel here only hides the progress; the refusal is then shown through the
				// "123" tag.
				onCancel(response.requestCode);
				setAdapter("123");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Response response) {
		// A failed request clears and hides the label and bar, and the list keeps its previous
		// content with no empty message.
		showProgress(false);

	}

	@Override
	public void onCancel(int rqCode) {
		showProgress(false);
	}
}
