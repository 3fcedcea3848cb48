/*
 * Fills one list row per deal, showing a store name, the deal's name, its dollar value and an
 * image loaded by ImageLoader. When a store dto is given, every row shows that store's name.
 * Otherwise each row reads the name from its own deal's store detail.
 */
package com.wm.greencardmobilerewards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wm.greencardmobilerewards.dto.DealDeatilDto;
import com.wm.greencardmobilerewards.dto.FindDispansariesdto;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class DealDetailAdapter extends BaseAdapter
{
    private final Context context;
    LayoutInflater inflater;
    ArrayList<DealDeatilDto> values;
    /**
     * May be null; it decides where the store name comes from, as described above.
     */
    private final FindDispansariesdto dto;
    public DealDetailAdapter(Context context, ArrayList<DealDeatilDto> values,FindDispansariesdto dto) 
    {
        this.context = context;
        this.values = values;
        this.dto = dto;
    }

    @Override
    public int getCount() 
    {
        // values must not be null.
        return values.size();
    }

    @Override
    public Object getItem(int position) 
    {
        // Both getItem and getItemId return placeholders, so callers must index values by position
        // themselves, as DealList does.
        return null;
    }

    @Override
    public long getItemId(int position) 
    {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	ViewHolder holder;
        if (convertView == null)
        {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.detail_row, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        }
        else 
        {
			holder = (ViewHolder) convertView.getTag();
		}
        holder.tv_coupon_free_medicine = (TextView) convertView.findViewById(R.id.tv_coupon_free_medicine);
        holder.tv_coupon_medicine_name = (TextView) convertView.findViewById(R.id.tv_coupon_medicine_name);
        holder.tv_coupon_value = (TextView) convertView.findViewById(R.id.tv_coupon_value);
        holder.iv_couponListImg = (ImageView) convertView.findViewById(R.id.iv_couponListImg);
        // A failure while reading the store name, such as a deal with no store detail, is printed
        // and the row still gets its other fields.
        try 
        {
        	if (dto != null) 
        	{
        		holder.tv_coupon_medicine_name.setText(dto.getStoreName());	
        	}
        	else
        	{
        		holder.tv_coupon_medicine_name.setText(values.get(position).getStoreDetail().getStoreName());
        	}
		}
        catch (Exception e) 
		{
			e.printStackTrace();
		}
        holder.tv_coupon_free_medicine.setText(values.get(position).getDealName());
        // E.g. a deal value of 25 shows as "$25 Value".
        holder.tv_coupon_value.setText("$" + values.get(position).getDealValue() + " Value");
        // A failed image lookup is printed and the row is returned without its image.
        try 
        {
        	ImageLoader img = ImageLoader.getInstance();
            img.displayImage(AppConstants.getCoupon(values.get(position).getDealImageName()), holder.iv_couponListImg);
		} 
        catch (Exception e) 
        {
        	e.printStackTrace();
		}
        return convertView;
    }
    
    private static class ViewHolder
    {
    	private TextView tv_coupon_medicine_name,tv_coupon_free_medicine,tv_coupon_value;
    	private ImageView iv_couponListImg;
    }
}
