/*
 * Feeds a ViewPager one page per image name passed in, or a single placeholder page when the array
 * is null or empty. Each page inflates the dispensary row layout and passes its name through
 * AppConstants.getStore to the shared ImageLoader; the pages have no click handling.
 */
package com.wm.greencardmobilerewards;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wm.greencardmobilerewards.dto.FindDispansariesdto;

import java.util.ArrayList;

public class ViewPagerDetailAdapter extends PagerAdapter {
	private final Context context;
	LayoutInflater inflater;
	String[] imageArray;
	ArrayList<FindDispansariesdto> values;
	DashBoard activity;

	public ViewPagerDetailAdapter(Context context,String[] imgArra) {
		this.context = context;
		this.imageArray  = imgArra;
		// The context must be a DashBoard or this cast throws ClassCastException.
		activity = (DashBoard) context;

	}

	@Override
	public int getCount() {
		// With no names one page is still counted so the placeholder shows; two names give two
		// pages.
		return imageArray == null || imageArray.length == 0 ? 1
				: imageArray.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.find_dispensaries_row,
				container, false);

		// Locate the ImageView in the row layout
		ImageView imgflag = (ImageView) itemView
				.findViewById(R.id.iv_list_medical);

		if (imageArray == null || imageArray.length == 0)
			imgflag.setImageResource(R.drawable.image1);
		// Capture position and set to the ImageView
		else {

			// An exception from building the address or starting the load is printed, and the page
			// is still added to the pager.
			try {

				ImageLoader img=ImageLoader.getInstance();
				img.displayImage(AppConstants.getStore(imageArray[position]), imgflag);
				

			} catch (Exception e) {

				e.printStackTrace();

			}
		}
		// Add the row view to the ViewPager
		((ViewPager) container).addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

}
