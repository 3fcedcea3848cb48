/*
 * Shows one dispensary's details inside a fragment: a custom action bar, the address, name,
 * description and deal count, an image pager with page dots, and links to coupons and deals. It
 * first fills the screen from the FindDispansariesdto passed to the constructor. It then requests
 * the same store by id from the GetStoresList service. In onSuccess it replaces dto with the first
 * store returned and fills the screen again. setInfo reads the view field, so it must only run
 * after onCreateView has inflated the layout.
 */
package com.wm.greencardmobilerewards;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wm.greencardmobilerewards.dto.FindDispansariesdto;
import com.wm.greencardmobilerewards.gen.CirclePageIndicator;
import com.wm.greencardmobilerewards.gen.GCSession;
import com.wm.greencardmobilerewards.gen.HttpGetRequest;
import com.wm.greencardmobilerewards.gen.RequestQueue;
import com.wm.greencardmobilerewards.gen.Response;
import com.wm.greencardmobilerewards.gen.ResponseListener;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The one-argument constructor is how dto and the image list are supplied; the no-argument
 * constructor leaves both null.
 */
@SuppressLint("ValidFragment")
public class DispansarieDetail extends BaseFragment implements ResponseListener<Response>
{
	TextView tv_detail_no_deals;
	View view;
	FindDispansariesdto dto;
	private int screenWidth;
	/**
	 * Image list taken once from the constructor's dto; onSuccess does not update it, so the pager
	 * keeps these images after a refresh.
	 */
	private String[] imageArra;
	
	public DispansarieDetail()
	{
		
	}

	@SuppressLint({ "ValidFragment", "NewApi" })
	public DispansarieDetail(FindDispansariesdto dto) 
	{
		this.dto=dto;
		this.imageArra = dto.getStoreImageLst();
	}

	private void getInfo(int id)
	{
		// CategoryId and Stateid are always sent as 0, and only UserId and StoreId vary; the
		// answer arrives on this fragment's onSuccess, onFailure or onCancel.
		HttpGetRequest request = new HttpGetRequest(AppConstants.getWSRL("GetStoresList")+"/?CategoryId=0&Stateid=0&UserId="+GCSession.getUserId(getActivity())+"&StoreId="+id);
		new RequestQueue(getActivity(), this).addRequest(request, 1);
	}

	@SuppressLint("NewApi")

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		view = inflater.inflate(R.layout.dispansaries_detail, container,false);
		
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// The width is saved before setInfo runs, because setInfo sizes the pager from it.
		screenWidth = size.x;
    	
    	ActionBar mActionbar =   getActivity().getActionBar();
    	mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
    	mActionbar.setDisplayShowHomeEnabled(false);
    	mActionbar.setDisplayShowTitleEnabled(false);
    	LayoutInflater mInflater = LayoutInflater.from(getActivity());
    	View mCustomView = mInflater.inflate(R.layout.custom_action_bar, null);
    	TextView tv=(TextView)mCustomView.findViewById(R.id.tv_action);
    	tv.setText("Dispensary Detail");
    	ImageView iv_back=(ImageView)mCustomView.findViewById(R.id.iv_action_back);
    	ImageView iv_location=(ImageView)mCustomView.findViewById(R.id.iv_location);
    	iv_location.setImageResource(R.drawable.map_icon);
        iv_location.setOnClickListener(new View.OnClickListener() 
      	{
    	    @Override
    	    public void onClick(View v)
    	    {	
    	    	// The map icon opens MapStore for the dto that is current when it is tapped, which
    	    	// may be the refreshed one.
    	    	mActivity.pushFragments(null, new MapStore(dto), true, true);
    	    }
    	});
    	final ImageView iv_profile=(ImageView)mCustomView.findViewById(R.id.iv_profile);
    	iv_profile.setOnClickListener(new View.OnClickListener() 
      	{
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
        mActionbar.setCustomView(mCustomView , new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Fills the screen from the passed dto right away, so details show before the server
        // answers.
        setInfo();
        // With the no-argument constructor dto is null, so getStoreId throws, the catch only
        // prints it, and no request is sent.
        try
        {
        	getInfo(dto.getStoreId());
		}
        catch (Exception e)
        {
			e.printStackTrace();
		}
		
		return view;
	}
	
	private void setInfo()
	{
		if(dto!=null)
		{
			tv_detail_no_deals = (TextView)view.findViewById(R.id.tv_detail_no_deals);
			TextView tv_detail_medical_name = (TextView)view.findViewById(R.id.tv_detail_medical_name);
			TextView tv_detail_text = (TextView)view.findViewById(R.id.tv_detail_text);
			TextView tv_detail_coupons = (TextView)view.findViewById(R.id.tv_detail_coupons);
			TextView tv_detail_purchase = (TextView)view.findViewById(R.id.tv_detail_purchase);
			
			TextView tv_addr=	(TextView)view.findViewById(R.id.tv_addr);
			tv_addr.setText(dto.getStoreAddress());

			tv_detail_no_deals.setText(dto.getDealNo());
			tv_detail_medical_name.setText(dto.getMedicalName());
			tv_detail_text.setText(dto.getStoreDescription());

			ViewPager viewPager=(ViewPager)view.findViewById(R.id.iv_detail_image);
			ViewGroup.LayoutParams params = viewPager.getLayoutParams();
			params.width=ViewGroup.LayoutParams.MATCH_PARENT;
			// The pager is 175 px shorter than the screen is wide; on a 1080 px wide screen it is
			// 905 px tall.
			params.height=screenWidth-175;
			viewPager.requestLayout();

			ViewPagerDetailAdapter adapter = new ViewPagerDetailAdapter(mActivity, imageArra);

			viewPager.setAdapter(adapter);
			CirclePageIndicator indicator = (CirclePageIndicator)view.findViewById(R.id.indicator);
			indicator.setViewPager(viewPager);
			indicator.setSnap(true);
			// Colour of the current page dot in ARGB: fully opaque green.
			indicator.setFillColor(0xff47cd18);

			tv_detail_coupons.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{	
					mActivity.pushFragments(null, new CouponList(dto), true, true);
				}
			});

			tv_detail_purchase.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					mActivity.pushFragments(null, new DealList(dto), true, true);
				}
			});
		}
	}

	@Override
	public void onSuccess(Response response)
	{
		try 
		{
			if(response.isOK())
			{
				// The TypeToken keeps the generic element type, so Gson builds FindDispansariesdto
				// objects rather than maps.
				Type t= new TypeToken<ArrayList<FindDispansariesdto>>(){}.getType();
				Gson gson = new Gson();

				ArrayList<FindDispansariesdto> stores= gson.fromJson(response.getData(), t);
				// An empty list makes get(0) throw; the catch prints it and the screen keeps the
				// earlier details.
				dto= stores.get(0);
				setInfo();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Response response)
	{

	}

	@Override
	public void onCancel(int rqCode)
	{

	}

}
