/*
 * Lists dispensaries, one row per FindDispansariesdto, each row showing a coupon count, a name and
 * its own swipeable image pager with page dots. The constructor measures the screen once through
 * the DashBoard activity, and getView uses that width to size each row's pager.
 */
package com.wm.greencardmobilerewards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wm.greencardmobilerewards.dto.FindDispansariesdto;
import com.wm.greencardmobilerewards.gen.CirclePageIndicator;

import java.util.ArrayList;

public class FinDispansariesAdapter extends BaseAdapter
{
	LayoutInflater inflater;
	private final Context context;
	ArrayList<FindDispansariesdto> values;
	DashBoard activity;	
	private final int screenWidth;
	private final int screenHeight;
	
	@SuppressLint("NewApi")
	public FinDispansariesAdapter(Context context, ArrayList<FindDispansariesdto> values)
	{
		
		
		this.context = context;
		this.values = values;
		// The context must be a DashBoard; any other Context throws ClassCastException here.
		activity=(DashBoard)context;
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
		
	}
	 
	 
	@Override
	public int getCount()
	{
		return values.size();
	}

	
	@Override
	public Object getItem(int position)
	{
		return null;
	}

	
	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	
	@Override
	public View getView(int position, View rowView, ViewGroup parent)
	{
		ViewHolder viewHolder ;
		// A row is inflated only when no recycled view is passed in; a recycled row brings its
		// ViewHolder back through its tag.
		if(rowView == null)
		{
			   inflater = (LayoutInflater) context.getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
			      rowView = inflater.inflate(R.layout.find_dispensaries_viewpager, null);
			      viewHolder = new ViewHolder();
			      rowView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)rowView.getTag();
		}
		// The text views are looked up on every call rather than kept in the ViewHolder.
		TextView tv_deals=(TextView)rowView.findViewById(R.id.tv_deals);
		TextView tv_medical_name=(TextView)rowView.findViewById(R.id.tv_medical_name);
		tv_deals.setText(values.get(position).getNoOfCoupon());
		tv_medical_name.setText(values.get(position).getMedicalName());
	

		viewHolder.viewPager = (ViewPager)rowView.findViewById(R.id.myfivepanelpager);
		ViewGroup.LayoutParams params = viewHolder.viewPager.getLayoutParams();
		params.width=ViewGroup.LayoutParams.MATCH_PARENT;
		// Same sizing as the detail screen: 175 px less than the screen width.
		params.height=screenWidth-175;
		viewHolder.viewPager.requestLayout();

		viewHolder.viewPager.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// user is interacting with the pager
				if (event.getAction() == MotionEvent.ACTION_DOWN && v instanceof ViewGroup)
				{
				    ViewGroup viewGroup = (ViewGroup)v;
				    // On touch down the pager asks its parent not to take the gesture, so
				    // horizontal swipes reach the pager instead of scrolling the list; returning
				    // false still lets the pager handle the event.
				    viewGroup.getParent().requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		
		
	  	// A new pager adapter is made on every bind, so a recycled row shows the images for its
	  	// new position.
	  	ViewPagerAdapter adapter = new ViewPagerAdapter(activity, values.get(position));
	  	viewHolder.viewPager.setAdapter(adapter);
	  	CirclePageIndicator indicator = (CirclePageIndicator)rowView.findViewById(R.id.indicator);
		indicator.setViewPager(viewHolder.viewPager);
		indicator.setSnap(true);
		indicator.setFillColor(0xff47cd18);
		return rowView;
	}
	
	
	private static class ViewHolder
	{
		private ViewPager viewPager;
		
	}

}
