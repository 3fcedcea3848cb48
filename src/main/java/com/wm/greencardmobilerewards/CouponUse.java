/*
 * Detail screen for one coupon, letting the user first use it and then redeem it through two
 * web-service calls. The coupon's flag drives the flow. Flag 1 shows "Use Coupon" and sends
 * UseCoupon, whose success sets the flag to 2. Flag 2 shows "Redeem Now" and opens a confirmation
 * dialog whose Accept sends RedeemCoupon. onSuccess reacts by request code, and the shared alert
 * field holds whichever dialog is current.
 */
package com.wm.greencardmobilerewards;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wm.greencardmobilerewards.dto.CouponDetailsDto;
import com.wm.greencardmobilerewards.dto.FindDispansariesdto;
import com.wm.greencardmobilerewards.gen.GCSession;
import com.wm.greencardmobilerewards.gen.HttpGetRequest;
import com.wm.greencardmobilerewards.gen.RequestQueue;
import com.wm.greencardmobilerewards.gen.Response;
import com.wm.greencardmobilerewards.gen.ResponseListener;

@SuppressLint("ValidFragment")
public class CouponUse extends BaseFragment implements
		ResponseListener<Response> {

	/**
	 * The flag is changed in place on this object after a successful use, so any other holder of
	 * the same object sees the change.
	 */
	CouponDetailsDto dto;
	private ImageView imageViewExclusive;
	FindDispansariesdto find_dto;
	private RelativeLayout layoutExclusive;
	TextView btn_usecoupon;
	private RequestQueue requestQueue;
	/**
	 * Holds first the redeem dialog and later the result dialog; onSuccess relies on it still
	 * holding the redeem dialog when it cancels it.
	 */
	AlertDialog alert;
	private int screenWidth;

	public CouponUse() {

	}

	/**
	 * Without a store, the coupon's own store record is used so the map button still has a target;
	 * dto must not be null here.
	 */
	public CouponUse(CouponDetailsDto dto, FindDispansariesdto find_dto) {
		this.find_dto = find_dto;
		this.dto = dto;
		if (this.find_dto == null) {
			this.find_dto = dto.getDispansariesdto();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.coupon_use, container, false);
		requestQueue = new RequestQueue(getActivity(), this);
		Display display = getActivity().getWindowManager().getDefaultDisplay();

		Point size = new Point();

		display.getSize(size);
		// Width in pixels, used below to size the coupon image.
		screenWidth = size.x;

		ActionBar mActionbar = getActivity().getActionBar();
		mActionbar
				.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayShowTitleEnabled(false);
		
		layoutExclusive = (RelativeLayout) view.findViewById(R.id.exclusive_layout);
		imageViewExclusive = (ImageView) view.findViewById(R.id.iv_exclusive);
		LayoutInflater mInflate = LayoutInflater.from(getActivity());
		View mCustomView = mInflate.inflate(R.layout.custom_action_bar, null);
		TextView tv_action = (TextView) mCustomView
				.findViewById(R.id.tv_action);
		tv_action.setText("Use Coupon");

		ImageView iv_back = (ImageView) mCustomView
				.findViewById(R.id.iv_action_back);
		ImageView iv_location = (ImageView) mCustomView
				.findViewById(R.id.iv_location);
		iv_location.setImageResource(R.drawable.map_icon);
		iv_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivity.pushFragments(null, new MapStore(
						find_dto), true, true);
			}
		});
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

		TextView tv_coupon_use_no_deals = (TextView) view
				.findViewById(R.id.tv_coupon_use_no_deals);
		TextView tv_coupon_use_medical_name = (TextView) view
				.findViewById(R.id.tv_coupon_use_medical_name);
		TextView tv_coupon_use_detail_text = (TextView) view
				.findViewById(R.id.tv_coupon_use_detail_text);
		ImageView iv_coupon_use_detail = (ImageView) view
				.findViewById(R.id.iv_coupon_use_detail);
		btn_usecoupon = (TextView) view.findViewById(R.id.btn_usecoupon);
		
		   // Any flag other than 1 shows "Redeem Now".
		   if(dto.getFlag()==1){
			   btn_usecoupon.setText("Use Coupon");
		   }else{
			   btn_usecoupon.setText("Redeem Now");
		   }
		   
		   
		   
		   String type = dto.getCouponType();
			
			if (type!=null&&type.equalsIgnoreCase("Exclusive")) {
				
				LabelView labelView = new LabelView(getActivity());
				// The distance is the resource integer scaled by 1.5 and truncated, so 20 becomes
				// 30.
				labelView.setTargetView(layoutExclusive, (int)(getResources().getInteger(R.integer.exclusive_text_distance)*1.5), LabelView.Gravity.LEFT_TOP,
						true);
				labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 
						(getResources().getInteger(R.integer.exclusive_text_size_big)));
			}
			
			// The image badge is hidden in every case; only the LabelView marks a coupon as
			// exclusive.
			imageViewExclusive.setVisibility(View.GONE);
			
		   
		   
		   
		   btn_usecoupon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is read at click time, so after a successful use the next tap opens the
				// redeem dialog; flags other than 1 and 2 do nothing.
				if(dto.getFlag()==1){
					HttpGetRequest request = new HttpGetRequest(AppConstants
							.getWSRL("UseCoupon") + "/?CouponId="+dto.getCouponId()+"&UserId="+
							GCSession.getUserId(getActivity())+"&IsHotDeal="+dto.isHot());
					// Code 1000 tells onSuccess that this was the use call.
					requestQueue.addRequest(request, 1000);
				}else if(dto.getFlag()==2){
					myDialog();
				}
				
			}
		});

		ViewGroup.LayoutParams params = iv_coupon_use_detail
				.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// The height follows the screen width in raw pixels, so a width of 1080 gives a height of
		// 905.
		params.height = screenWidth - 175;
		iv_coupon_use_detail.requestLayout();

		tv_coupon_use_no_deals.setText("$" + dto.getCouponValue());
		tv_coupon_use_medical_name.setText(dto.getCouponName());
		tv_coupon_use_detail_text.setText(dto.getCouponDescription());
		ImageLoader img = ImageLoader.getInstance();
		img.displayImage(AppConstants.getCoupon(dto.getCouponImageName()), iv_coupon_use_detail);

		return view;
	}

	protected void myDialog() {
		alert = new CustomDialog(getActivity());
        alert.setTitle("Redeem");
        alert.setMessage("For Employee Use Only: If you would like to redeem this coupon, please show your phone to any bud-tender or employee now for acceptance");
        // Taps outside the dialog do not close it.
        alert.setCanceledOnTouchOutside(false);
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "Accept", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	HttpGetRequest request = new HttpGetRequest(AppConstants
    					.getWSRL("RedeemCoupon") + "/?CouponId="+dto.getCouponId()+"&UserId="+
    					GCSession.getUserId(getActivity())+"&IsHotDeal="+dto.isHot());
    			// Code 2 marks the redeem call for onSuccess.
    			requestQueue.addRequest(request, 2);
            	
            }
        });

		alert.setButton(DialogInterface.BUTTON_NEUTRAL,"Decline", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				alert.cancel();
			}

		});
		alert.show();

	}

	@Override
	public void onSuccess(Response response) {
		// Only a successful use advances the flag, which keeps the button text and the flag in
		// step.
		if (response.getRequestCode() == 1000 && response.isOK()) {
			btn_usecoupon.setText("Redeem Now");
			dto.setFlag(2);
		}else if(response.getRequestCode() == 2 && response.isOK()){
			// The cancel must come before showDialog, which reassigns alert; in the other order
			// the new result dialog would be cancelled.
			alert.cancel();
			showDialog("Coupon redeemed successfully");
		}
	}

	@Override
	public void onFailure(Response response) {

	}

	@Override
	public void onCancel(int rqCode) {

	}
	
	private void showDialog(String msg){
		alert = new CustomDialog(getActivity());
		  // The dialog is not cancelable, and OK closes this screen.
		  alert.setTitle("Green Card Plus");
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
