/*
 * Shows the home screen: the money saved so far, the current hot deal, and a custom action bar.
 * Creating the view builds the action bar, prompts for a review when the session marks a first
 * login, and requests the hot deal. All three network requests (review, hot deal, search types)
 * report back to this fragment, and onSuccess routes each reply by its request code. A successful
 * review clears the first-login flag and offers activation. The search icon loads and caches the
 * type list before opening a picker, and the picker's result opens SearchList. Tapping the deal
 * image routes the stored deal to a purchase or coupon screen.
 */
package com.wm.greencardmobilerewards;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wm.greencardmobilerewards.dto.CouponDetailsDto;
import com.wm.greencardmobilerewards.dto.DealDeatilDto;
import com.wm.greencardmobilerewards.dto.FindDispansariesdto;
import com.wm.greencardmobilerewards.dto.HotDealDto;
import com.wm.greencardmobilerewards.dto.SearchType;
import com.wm.greencardmobilerewards.gen.GCSession;
import com.wm.greencardmobilerewards.gen.HttpGetRequest;
import com.wm.greencardmobilerewards.gen.RequestQueue;
import com.wm.greencardmobilerewards.gen.Response;
import com.wm.greencardmobilerewards.gen.ResponseListener;
import com.wm.greencardmobilerewards.gen.TextViewEx;
import com.wm.greencardmobilerewards.gen.WMUtility;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class Home extends BaseFragment implements ResponseListener<Response> {
	/**
	 * These codes tag each RequestQueue call so onSuccess can tell the three replies apart; they
	 * only need to differ from one another within this listener.
	 */
	private static final int RQ_REVIEW = 1;
	private static final int RQ_HOT_DEAL = 2;
	private static final int RQ_TYPE_LIST = 3;
	private View view;
	/**
	 * Holds the last hot deal parsed from the server, or null when none came back; updateUI and
	 * goNext both branch on it, so tapping the image before a deal has loaded does nothing.
	 */
	HotDealDto hotDealDto;
	/**
	 * Holds the text shown after "$" in the savings label; it stays "0" until a hot deal reply
	 * carries a MoneySaved value.
	 */
	private String moneySaved = "0";
	ImageView dealImage, iv_exclusive;
	/**
	 * Holds whichever dialog was built last, the review prompt or the activation prompt, because
	 * both methods assign this one field.
	 */
	AlertDialog alert;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.home, container, false);
		initActionBar();

		dealImage = (ImageView) view.findViewById(R.id.iv_deal);

		// Login sets this flag when the account has no app info, and it is cleared only after a
		// review is accepted, so the prompt keeps appearing on each visit until one succeeds.
		if (GCSession.isFirstLogin(getActivity())) {
			getUserReview();
		}

		dealImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goNext();
			}
		});

		// The hot deal is requested on every view creation, whether or not the review prompt is
		// showing.
		getHotDeal();

		return view;
	}

	private void getHotDeal() {
		HttpGetRequest request = new HttpGetRequest(
				AppConstants.getWSRL("GetHotDeal/?UserId="
						+ GCSession.getUserId(getActivity())));
		RequestQueue requestQueue = new RequestQueue(getActivity(), this);
		requestQueue.addRequest(request, RQ_HOT_DEAL);
	}

	@SuppressLint("InflateParams")
	private void getUserReview() {
		alert = new CustomDialog(getActivity());
		alert.setTitle("Green Card Plus");
		// The dialog cannot be dismissed by back or by an outside touch, so SUBMIT is the only way
		// out; with the empty-text branch below showing a fresh prompt, only non-empty text gets
		// past it.
		alert.setCanceledOnTouchOutside(false);
		alert.setCancelable(false);
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.home_popup,
				null);
		final EditText editText = (EditText) v.findViewById(R.id.editText1);
		TextViewEx tv = (TextViewEx) v.findViewById(R.id.textView1);
		tv.setText(
				"Welcome to The Green Card! The mobile application helping you save money on your everyday marijuana purchases.",
				true);

		// set view
		alert.setView(v);
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "SUBMIT",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!editText.getText().toString().trim().isEmpty()) {
							// Newlines become spaces after trimming, e.g. " great\napp " is sent
							// as "great app".
							submitReview(editText.getText().toString().trim()
									.replaceAll("\n", " "));
						} else {
							// ask again until a review is entered
							getUserReview();
						}
					}
				});
		alert.show();
	}

	private void showActivate() {
		alert = new CustomDialog(getActivity());
		alert.setTitle("Green Card Plus");
		alert.setMessage("Would you like to activate your Green Card Plus Membership now?");
		alert.setCancelable(false);
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Yes opens AddCard in subscribe mode with an empty second argument.
						mActivity.pushFragments(null, new AddCard(
								AddCard.Payment.SUBCRIBE, ""), true, true);
					}
				});
		alert.setButton(DialogInterface.BUTTON_NEGATIVE, "Later",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Any exception from showing the follow-up info dialog is ignored, so
						// Later never fails visibly.
						try {
							WMUtility
									.showOkDialog(
											getActivity(),
											"You can activate your Green Card Plus membership anytime by clicking the account tab at the top right of your screen",
											"Green Card Plus");
						} catch (Exception e) {
						}
					}
				});
		alert.show();
	}

	/**
	 * The review text is URL-encoded into the query, after the trim and newline replacement done
	 * by the caller.
	 */
	protected void submitReview(String text) {
		HttpGetRequest getRequest = new HttpGetRequest(
				AppConstants.getWSRL("AppInfoByUser/?")
						+ "UserId="
						+ GCSession.getUserId(getActivity())
						+ "&UserAppInfo="
						+ Uri.encode(text));
		RequestQueue rQueue = new RequestQueue(getActivity(), this);
		rQueue.addRequest(getRequest, RQ_REVIEW);
	}

	private void initActionBar() {
		// Replaces the stock action bar with a custom view. Resource 0 clears the back and
		// location icons, the profile icon opens Account, and the search icon opens the type
		// picker.
		ActionBar mActionbar = getActivity().getActionBar();
		mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayShowTitleEnabled(false);
		View mCustomView = LayoutInflater.from(getActivity()).inflate(
				R.layout.custom_action_bar, null);
		TextView tv_action = (TextView) mCustomView
				.findViewById(R.id.tv_action);

		tv_action.setTextAppearance(getActivity(), R.style.text_size_big);
		tv_action.setText("The Green Card");
		ImageView iv_back = (ImageView) mCustomView
				.findViewById(R.id.iv_action_back);
		iv_back.setImageResource(0);
		ImageView iv_profile = (ImageView) mCustomView
				.findViewById(R.id.iv_profile);
		iv_profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mActivity.pushFragments(null, new Account(), true, true);

			}
		});
		ImageView iv_location = (ImageView) mCustomView
				.findViewById(R.id.iv_location);
		iv_location.setImageResource(0);
		ImageView navSearch = (ImageView) mCustomView
				.findViewById(R.id.navigation_search);
		navSearch.setImageResource(R.drawable.ic_action_search);

		navSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// load the type list once, then reuse the cached one
				if (AppConfig.typeList == null || AppConfig.typeList.isEmpty()) {
					getTypeList();
				} else {
					showTypeList();
				}
			}
		});
		mActionbar.setDisplayShowCustomEnabled(true);
		mActionbar.setCustomView(mCustomView, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));
	}

	protected void getTypeList() {
		HttpGetRequest request = new HttpGetRequest(
				AppConstants.getWSRL("GetCouponOrDealType"));
		RequestQueue requestQueue = new RequestQueue(getActivity(), this);
		requestQueue.setDialogMessage("Just a moment");
		requestQueue.addRequest(request, RQ_TYPE_LIST);
	}

	private void showTypeList() {
		Intent i = new Intent(getActivity(), StatePicker.class);
		i.putExtra("type", true);
		// Launches through the host activity with request code 200, the same code onActivityResult
		// checks for; the boolean "type" extra is set to true.
		getActivity().startActivityForResult(i, 200);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for code 200 with a non-null SearchType extra opens SearchList; any
		// other case, or an exception while reading the extra, leaves the screen unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode == 200) {
			if (data != null) {
				try {
					final SearchType type = (SearchType) data
							.getSerializableExtra("type");
					if (type != null) {
						// Posting to a Handler runs the fragment push on a later turn of the main
						// thread's message queue instead of inside the result callback.
						Handler handler = new Handler();
						handler.post(new Runnable() {
							@Override
							public void run() {
								mActivity.pushFragments(null, new SearchList(
										type), true, true);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// If hiding the keyboard throws, the stack trace is printed and stopping continues.
		try {
			WMUtility.getInstance().hideSoftKeyboard(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Response response) {

	}

	@Override
	public void onCancel(int rqCode) {

	}

	@Override
	public void onSuccess(Response response) {
		// The request code passed to addRequest selects the branch; a reply that is not OK is
		// dropped in every branch.
		switch (response.requestCode) {
		case RQ_REVIEW:
			if (response.isOK()) {
				try {
					// The review dialog is cancelled before showActivate reassigns alert;
					// reversing these calls would cancel the new activation prompt instead.
					alert.cancel();
					WMUtility.getInstance().showToast(getActivity(),
							"Review submitted");
					// Passing false marks the first login as done, so onCreateView stops showing
					// the review prompt.
					GCSession.clearFirstLogin(getActivity(), false);
					showActivate();
					WMUtility.getInstance().hideSoftKeyboard(getActivity());

				} catch (Exception e) {
				}
			}
			break;
		case RQ_HOT_DEAL:
			if (response.isOK()) {
				try {
					JSONObject jsonObject = new JSONObject(response.getReply());
					try {
						// Integer.valueOf normalizes whole numbers, e.g. "012" becomes "12"; a
						// value such as "12.50" throws, and the catch keeps the raw "12.50". If
						// the reply is not JSON at all, moneySaved keeps its previous value.
						moneySaved = "" + Integer.valueOf(jsonObject.getString("MoneySaved"));
					} catch (Exception e) {
						moneySaved = jsonObject.getString("MoneySaved");
						e.printStackTrace();
					}
				} catch (Exception e) {
				}
				// The deal is parsed in its own try block, so a bad savings field does not stop
				// the deal from loading.
				try {
					if (response.getDataObject() != null
							&& !response.getDataObject().isEmpty()) {
						// Only a non-empty data object becomes a deal. If it is empty, no deal is
						// kept.
						hotDealDto = new Gson().fromJson(
								response.getDataObject(), HotDealDto.class);
					} else {
						WMUtility.getInstance().showToast(getActivity(),
								"No Coupon");
						hotDealDto = null;
						dealImage.setImageResource(R.drawable.no_deal);
					}
					// updateUI runs in both branches, so the savings label is refreshed even when
					// there is no deal.
					updateUI();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
		case RQ_TYPE_LIST:
			if (response.isOK()) {
				try {
					Type type = new TypeToken<ArrayList<SearchType>>() {
					}.getType();
					// The parsed list is cached in AppConfig.typeList, so later search taps skip
					// this request while the list is non-empty; the picker opens only when parsing
					// produced a list.
					AppConfig.typeList = new Gson().fromJson(response.getData(),
							type);
					if (AppConfig.typeList != null)
						showTypeList();
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
			break;

		default:
			break;
		}
	}

	private void updateUI() {

		TextView tv_money = (TextView) view.findViewById(R.id.tv_total_money);
		// For example, a moneySaved of "25" shows as "$25".
		tv_money.setText("$" + moneySaved);

		if (hotDealDto == null) {
			dealImage.setImageResource(R.drawable.no_deal);
		} else {
			TextView tv_deal_name = (TextView) view.findViewById(R.id.tv_name);
			tv_deal_name.setText(hotDealDto.getHotDealName());

			TextView tv_medical_name = (TextView) view
					.findViewById(R.id.tv_detail_medical_name);
			tv_medical_name.setText(hotDealDto.getStoreName());

			TextView tv_deal_val = (TextView) view
					.findViewById(R.id.tv_medical_money);
			tv_deal_val.setText("$" + hotDealDto.getHotDealValue() + " Value");

			String type=hotDealDto.getCouponType();
			// Coupon types equal to "Exclusive", ignoring case, get a corner label. Its distance
			// is the resource integer times 1.4, truncated, e.g. 10 gives 14.
			if(type!=null && type.equalsIgnoreCase("Exclusive")){
				 LabelView label = new LabelView(getActivity());
				    label.setTargetView(dealImage,(int) (getResources().getInteger(R.integer.exclusive_text_distance)*1.4),
				    		LabelView.Gravity.LEFT_TOP,true);
				    label.setTextSize(TypedValue.COMPLEX_UNIT_SP,getResources().getInteger(R.integer.exclusive_text_size_normal));
			}

			if (hotDealDto.getAddress() != null) {
				((TextView) view.findViewById(R.id.tv_addr)).setText(hotDealDto
						.getAddress());
			}
			((TextView) view.findViewById(R.id.tv_addr)).setVisibility(View.GONE);

			try {
				// If the image loader throws, the fallback drawable image1 is shown instead.
				ImageLoader.getInstance().displayImage(
						AppConstants.getStore(hotDealDto.getHotDealImageName()),
						dealImage);
			} catch (Exception e) {
				dealImage.setImageResource(R.drawable.image1);
			}
		}
	}

	private void goNext() {
		FindDispansariesdto dispansariesdto;
		// With no deal loaded a tap does nothing; deal types other than 1 and 2 are ignored as
		// well.
		if (hotDealDto != null) {
			dispansariesdto = new FindDispansariesdto();
			dispansariesdto.setCategoryId(hotDealDto.getCategoryId());
			dispansariesdto.setStoreAddress(hotDealDto.getAddress());
			dispansariesdto.setStoreLatitude(hotDealDto.getStoreLatitude());
			dispansariesdto.setStoreLongitude(hotDealDto.getStoreLongitude());
			dispansariesdto.setStoreName(hotDealDto.getStoreName());

			// Type 1 is handled as a purchasable deal and type 2 as a coupon. In both, a status of
			// 1 only shows a message.
			if (hotDealDto.getHotDealType() == 1) {
				if (hotDealDto.getIsAlreadyReddemdOrPurchase() == 1) {
					WMUtility.showOkDialog(getActivity(),
							"You have already purchased this deal",
							"Deal of the day");
				} else {
					DealDeatilDto dealDeatilDto = new DealDeatilDto();
					dealDeatilDto.setStoreId(hotDealDto.getStoreId());
					// Status 2 maps to 0, and any other status that is not 1, e.g. 0, maps to 1.
					dealDeatilDto
							.setIsAlreadyPurchase(hotDealDto
									.getIsAlreadyReddemdOrPurchase() == 2 ? 0
									: 1);
					dealDeatilDto.setDealValue(hotDealDto.getHotDealValue()
							+ "");
					dealDeatilDto.setDealName(hotDealDto.getHotDealName());
					dealDeatilDto
							.setDealImageName(hotDealDto.getHotDealImageName());
					dealDeatilDto.setDealId(hotDealDto.getHotDealId() + "");
					dealDeatilDto.setDealDescription(hotDealDto
							.getHotDealDescription());
					dealDeatilDto.setHotDeal(true);
					mActivity.pushFragments(null, new DealPurchase(
							dealDeatilDto, dispansariesdto), true, true);
				}
			} else if (hotDealDto.getHotDealType() == 2) {
				if (hotDealDto.getIsAlreadyReddemdOrPurchase() == 1) {
					WMUtility.showOkDialog(getActivity(),
							"You have redeemed this coupon",
							"Deal of the day");
				} else {
					CouponDetailsDto couponDetailsDto = new CouponDetailsDto();
					// Here status 2 maps to flag 1, and any other status that is not 1 maps to
					// flag 2.
					if (hotDealDto.getIsAlreadyReddemdOrPurchase() == 2) {
						couponDetailsDto.setFlag(1);
					} else {
						couponDetailsDto.setFlag(2);
					}
					couponDetailsDto.setHot(true);
					couponDetailsDto.setCouponType(hotDealDto.getCouponType());
					couponDetailsDto.setStoreId(hotDealDto.getStoreId());
					couponDetailsDto.setCouponDescription(hotDealDto.getHotDealDescription());
					couponDetailsDto.setCouponName(hotDealDto.getHotDealName());
					couponDetailsDto.setCouponValue(""+hotDealDto.getHotDealValue());
					couponDetailsDto.setCouponImageName(hotDealDto.getHotDealImageName());
					couponDetailsDto.setCouponId(hotDealDto.getHotDealId());
					// Both branches pass the same store details built at the top of goNext.
					mActivity.pushFragments(null, new CouponUse(
							couponDetailsDto, dispansariesdto), true, true);
				}
			}
		}
	}

}
