/*
 * Shows one deal, with its value, name, description and a large image. A single button acts on the
 * deal's purchase flag. At 0 it asks for confirmation, and Yes saves the deal in the static buying
 * field and pushes AddCard in DEALPURCHASE mode. At 1 it asks for a delivery code and sends it as
 * request 2; on success the flag goes back to 0 and the screen pops. The action bar offers back, a
 * store map through MapStore and the Account screen.
 */
package com.wm.greencardmobilerewards;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wm.greencardmobilerewards.dto.DealDeatilDto;
import com.wm.greencardmobilerewards.dto.FindDispansariesdto;
import com.wm.greencardmobilerewards.gen.GCSession;
import com.wm.greencardmobilerewards.gen.HttpGetRequest;
import com.wm.greencardmobilerewards.gen.RequestQueue;
import com.wm.greencardmobilerewards.gen.Response;
import com.wm.greencardmobilerewards.gen.ResponseListener;
import com.wm.greencardmobilerewards.gen.WMUtility;

@SuppressLint("ValidFragment")
public class DealPurchase extends BaseFragment implements ResponseListener<Response> 
{
	/**
	 * Width in pixels, taken once per view; it sizes the deal image.
	 */
	private int screenWidth;
	/**
	 * Its text follows the deal's flag; onSuccess changes both together.
	 */
	private TextView btn_parchasecoupon;
	private RequestQueue requestQueue;
	/**
	 * The same object the caller passed in, e.g. DealList's list entry, so flag changes here show
	 * there too.
	 */
	DealDeatilDto dto;
	/**
	 * Static, so setPurchase can mark a deal without an instance. It holds the deal whose purchase
	 * was last confirmed with Yes.
	 */
	static DealDeatilDto buying;
	/**
	 * The deal's store; the map icon hands it to MapStore.
	 */
	FindDispansariesdto find_dto;
	/**
	 * The dialog opened most recently; onSuccess closes it.
	 */
	AlertDialog alert;
	
	@SuppressLint("NewApi")
	public DealPurchase(DealDeatilDto dto,FindDispansariesdto find_dto) 
	{
		this.find_dto = find_dto;
		this.dto = dto;
	}

	public DealPurchase()
	{
	}

	/**
	 * Needs buying to be set by a Yes first. Because onCreateView reads the flag, a later build of
	 * this view shows "Delivery".
	 */
	public static void setPurchase()
	{
		buying.setIsAlreadyPurchase(1);
	}
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.coupon_use_purchase, container,false);
		requestQueue = new RequestQueue(getActivity(), this);
		
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		
		// action bar
		ActionBar mActionbar = getActivity().getActionBar();
		mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflate = LayoutInflater.from(getActivity());
		View mCustomView = mInflate.inflate(R.layout.custom_action_bar, null);
		TextView tv_action = (TextView) mCustomView.findViewById(R.id.tv_action);
		tv_action.setText("Buy Deal");
		ImageView iv_back = (ImageView) mCustomView.findViewById(R.id.iv_action_back);
		ImageView iv_location = (ImageView) mCustomView.findViewById(R.id.iv_location);
		iv_location.setImageResource(R.drawable.map_icon);
		iv_location.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				mActivity.pushFragments(null, new MapStore(find_dto), true, true);
			}
		});
		ImageView iv_profile = (ImageView) mCustomView.findViewById(R.id.iv_profile);
		iv_profile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				mActivity.pushFragments(null, new Account(), true, true);
			}
		});
		iv_back.setBackgroundResource(R.drawable.back_arrow);
		iv_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				mActivity.popFragments(true);
			}
		});
		mActionbar.setDisplayShowCustomEnabled(true);
		mActionbar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		
		// widgets
		TextView tv_coupon_use_no_deals = (TextView) view.findViewById(R.id.tv_coupon_use_purchase_no_deals);
		TextView tv_coupon_use_medical_name = (TextView) view.findViewById(R.id.tv_coupon_use_purchase_medical_name);
		TextView tv_coupon_use_purchase_detail_text = (TextView) view.findViewById(R.id.tv_coupon_use_purchase_detail_text);
		ImageView iv_coupon_use_detail = (ImageView) view.findViewById(R.id.iv_coupon_use_purchase_detail);
		btn_parchasecoupon = (TextView) view.findViewById(R.id.btn_parchasecoupon);
		// Flags other than 0 or 1 keep the layout's own text, and the click then does nothing.
		if (dto.getIsAlreadyPurchase() == 0)
		{
			btn_parchasecoupon.setText("Buy Deal");
		}
		else if (dto.getIsAlreadyPurchase() == 1) 
		{
			btn_parchasecoupon.setText("Delivery");
		}
		btn_parchasecoupon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				// Checked again at click time because onSuccess can change the flag after the view
				// was built.
				if (dto.getIsAlreadyPurchase() == 0) 
				{
					alert = new CustomDialog(getActivity());
					alert.setCanceledOnTouchOutside(false);
					alert.setTitle("Buy Deal");
					alert.setMessage("Want to buy this deal?");
					alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							// Saved before leaving this screen so setPurchase can reach the deal
							// later.
							buying = dto;
							mActivity.pushFragments(null,new AddCard(AddCard.Payment.DEALPURCHASE,dto),true,true);
						}

						private void getInfo()
						{
							HttpGetRequest request = new HttpGetRequest(AppConstants.getWSRL("BuyDeal")+"/?DealId="+dto.getDealId()+"&UserId="+GCSession.getUserId(getActivity())+"&IsHotDeal="+dto.isHotDeal());
							requestQueue.addRequest(request, 1);
						}
					});
					alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,int which) 
						{
							// Closes the dialog without changing the flag.
							alert.cancel();
						}
					});
					alert.show();
				}
				else if (dto.getIsAlreadyPurchase() == 1) 
				{
					myDialog();
				}
			}
		});
		
		// set images
		ViewGroup.LayoutParams params = iv_coupon_use_detail.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// E.g. a 1080-pixel-wide screen gives an image 905 pixels high.
		params.height = screenWidth - 175;
		iv_coupon_use_detail.requestLayout();

		tv_coupon_use_no_deals.setText("$"+dto.getDealValue());
		tv_coupon_use_medical_name.setText(dto.getDealName());
		tv_coupon_use_purchase_detail_text.setText(dto.getDealDescription());
		
		ImageLoader img = ImageLoader.getInstance();
        img.displayImage(AppConstants.getDeals(dto.getDealImageName()), iv_coupon_use_detail);

		return view;
	}

	/**
	 * Builds a fresh code dialog on each call; onSuccess cancels the one in alert.
	 */
	protected void myDialog()
	{
		alert = new CustomDialog(getActivity());
		alert.setTitle("Delivery");
		alert.setMessage("Please enter code to proceed");
		alert.setCanceledOnTouchOutside(false);
		final EditText editText = new EditText(getActivity());
		editText.setHint("Enter code");
		alert.setView(editText);
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "Submit", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (!editText.getText().toString().trim().isEmpty())
				{
					submitReview(editText.getText().toString().trim());
				}
				else 
				{
					// A code that is blank after trimming opens the dialog again instead of
					// sending a request.
					myDialog();
				}
			}
			
			private void submitReview(String text) 
			{
				// Uri.encode escapes the typed code, so a space or "&" cannot break the query;
				// e.g. "AB 12" is sent as "AB%2012". The request uses code 2.
				HttpGetRequest request = new HttpGetRequest(AppConstants.getWSRL("DeliveryConfirmation")+"/?DealId="+dto.getDealId()+"&UserId="+GCSession.getUserId(getActivity())+"&PurchaseCode="+Uri.encode(text)+ "&IsHotDeal="+dto.isHotDeal());
				requestQueue.addRequest(request, 2);
			}
		});
		alert.show();
	}

	@Override
	public void onSuccess(Response response)
	{
		if (response.requestCode == 1 && response.isOK())
		{
			// The flag and the button text change together, so a later click opens the delivery
			// dialog.
			dto.setIsAlreadyPurchase(1);
			DealPurchase.this.btn_parchasecoupon.setText("Delivery");
			Toast.makeText(getActivity(), "Sucessfully purchase deal", Toast.LENGTH_LONG).show();
			alert.cancel();
		}
		else if (response.requestCode == 2 && response.isOK())
		{
			// Back to 0, so the same deal can be bought again; the screen then pops back to the
			// previous one.
			dto.setIsAlreadyPurchase(0);
			DealPurchase.this.btn_parchasecoupon.setText("Buy Deal");
			WMUtility.showOkDialog(getActivity(), "Delivery successful!", "Green Card");
			alert.cancel();
			mActivity.popFragments(true);
		}
	}

	/**
	 * Errors and cancels show no message and leave the flag and button as they were.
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
