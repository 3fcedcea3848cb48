/*
 * Feeds a ViewPager the pictures of one store: one page per name in the store's image array, or a
 * single placeholder page when that array is null or empty. Each page is inflated from the
 * dispensary row layout, and its image name is passed through AppConstants.getStore to the shared
 * ImageLoader. A tap on any page pushes a DispansarieDetail fragment for the same store through
 * the DashBoard, so the context passed in must be that DashBoard.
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
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wm.greencardmobilerewards.dto.FindDispansariesdto;

public class ViewPagerAdapter extends PagerAdapter {
	LayoutInflater inflater;
	private final Context context;
	private final String[] imageArray;
	FindDispansariesdto values;
	DashBoard activity;

	public ViewPagerAdapter(Context context, FindDispansariesdto values) {
		this.context = context;
		this.values = values;
		// The cast throws ClassCastException for any other context.
		activity = (DashBoard) context;
		this.imageArray = values.getStoreImageLst();
	}

	@Override
	public int getCount() {
		// One page is still counted with no images so the placeholder can show; three names give
		// three pages, null gives one.
		return imageArray == null || imageArray.length == 0 ? 1
				: imageArray.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == ((View) object));
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.find_dispensaries_row,
				container, false);

		RelativeLayout rl_main = (RelativeLayout) itemView
				.findViewById(R.id.rl_main);
		rl_main.setTag(position);
		rl_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();

				// The whole store object is passed, so every page opens the same detail screen.
				activity.pushFragments("Medical",
						new DispansarieDetail(values), true, true);
			}
		});

		// Locate the ImageView in the row layout
		ImageView imgflag = (ImageView) itemView
				.findViewById(R.id.iv_list_medical);

		
		// This branch matches getCount's single page, so position 0 never indexes a null or empty
		// array.
		if (values.getStoreImageLst() == null
				|| values.getStoreImageLst().length == 0)
			imgflag.setImageResource(R.drawable.image1);
		// Capture position and set to the ImageView
		else {

		try {
			ImageLoader img=ImageLoader.getInstance();
			img.displayImage(AppConstants.getStore(imageArray[position]), imgflag);

		} catch (Exception e) {

			e.printStackTrace();

		}
		}
		// Add the row view to the ViewPager
		((ViewPager) container).addView(itemView);
		// The returned view is the page key; isViewFromObject matches it by identity.
		return itemView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

}
