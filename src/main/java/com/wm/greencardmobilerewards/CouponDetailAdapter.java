/*
 * Turns a list of coupons into list rows, each showing a store name, the coupon name, its dollar
 * value, an Exclusive label and the coupon image loaded by URL. The store name comes from the
 * single store passed in or, when that is null, from each coupon's own store record. Each getView
 * call inflates a fresh row and a new LabelView, and records the label by position in a map.
 */
package com.wm.greencardmobilerewards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wm.greencardmobilerewards.dto.CouponDetailsDto;
import com.wm.greencardmobilerewards.dto.FindDispansariesdto;

import java.util.ArrayList;
import java.util.HashMap;

public class CouponDetailAdapter extends BaseAdapter {
	private final Context context;

	ArrayList<CouponDetailsDto> values;
	LayoutInflater inflater;
	private boolean isStoreShow;
	private LabelView labelView;
	/**
	 * Maps a position to the latest LabelView made for that row; a later getView for the same
	 * position replaces the entry.
	 */
	private HashMap<Integer, LabelView> map = new HashMap<Integer, LabelView>();
	
	private final FindDispansariesdto dto;

	/**
	 * When dto is null, each coupon must carry its own store record for the name to appear.
	 */
	public CouponDetailAdapter(Context context, ArrayList<CouponDetailsDto> values, FindDispansariesdto dto) {
		this.context = context;
		this.values = values;
		this.dto=dto;
		map.clear();
	}

	private static class ViewHolder {
		
		private TextView tv_coupon_free_medicine;
		private TextView tv_coupon_medicine_name;
		private TextView tv_coupon_value;
		private ImageView iv_couponListImg;
		private ImageView iv_exclusive;
		private RelativeLayout layoutExclusive;
		
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so a null parse result shows no rows.
		return values == null ? 0 : values.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView = inflater.inflate(R.layout.detail_row, parent, false);
		
		ViewHolder holder = new ViewHolder();
		
		holder.tv_coupon_free_medicine=(TextView)rowView.findViewById(R.id.tv_coupon_free_medicine);
		holder.tv_coupon_medicine_name=(TextView)rowView.findViewById(R.id.tv_coupon_medicine_name);
		holder.tv_coupon_value=(TextView)rowView.findViewById(R.id.tv_coupon_value);
		holder.iv_couponListImg=(ImageView)rowView.findViewById(R.id.iv_couponListImg);
		holder.iv_exclusive=(ImageView)rowView.findViewById(R.id.iv_exclusive);
		holder.layoutExclusive = (RelativeLayout)rowView.findViewById(R.id.exclusive_layout);
		
		// Any exception here, such as a coupon with no store record, is printed, and the name view
		// keeps the layout's text.
		try{
			if(dto!=null){
				holder.tv_coupon_medicine_name.setText(dto.getStoreName());
			}else{
				holder.tv_coupon_medicine_name.setText(values.get(position).getDispansariesdto().getStoreName());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		holder.tv_coupon_free_medicine.setText(values.get(position).getCouponName());
		// A coupon value of 5 renders as "$5 Value".
		holder.tv_coupon_value.setText("$"+values.get(position).getCouponValue()+" Value");
		

				String type = values.get(position).getCouponType();
				// The match ignores case, so "exclusive" counts too; a null type counts as not
				// exclusive.
				boolean isExclusive = type!=null&& type
						.equalsIgnoreCase("Exclusive");
				
				LabelView labelView = new LabelView(context);
				
				labelView.setTargetViewReuse(holder.layoutExclusive, isExclusive);
				map.put(position, labelView);
				// Every row gets a label, and non-exclusive rows only hide it with alpha 0.
				labelView.setAlpha(isExclusive?1:0);
				
				System.err.println(isExclusive);
				
				System.err.println("typr "+type+" . "+position);
				
				holder.iv_exclusive.setVisibility(View.GONE );
				
		try{
			ImageLoader img = ImageLoader.getInstance();
			// Exceptions thrown while starting the load are printed, and the row is still
			// returned.
			img.displayImage(AppConstants.getCoupon(values.get(position).getCouponImageName()),
					holder.iv_couponListImg);
		}catch(Exception e){
			e.printStackTrace();
		}

		return rowView;
	}

	public boolean isStoreShow() {
		return isStoreShow;
	}

	public void setStoreShow(boolean isStoreShow) {
		this.isStoreShow = isStoreShow;
	}

	
}
