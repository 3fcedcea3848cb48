// Replacement for the android-wheel library's AbstractWheelTextAdapter: makes one text view per
// item for WheelView.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

	public static final int NO_RESOURCE = 0;

	private final Context context;
	private final int itemResource;
	private int itemTextResource;

	/** itemResource is the item layout, itemTextResource the id of its TextView (or NO_RESOURCE). */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/** The item's view: convertView or a new one, with its TextView set to getItemText(index). */
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = itemResource == NO_RESOURCE ? new TextView(context)
					: LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		TextView text = null;
		if (itemTextResource != NO_RESOURCE) {
			View found = view.findViewById(itemTextResource);
			if (found instanceof TextView)
				text = (TextView) found;
		}
		if (text == null && view instanceof TextView)
			text = (TextView) view;
		if (text != null)
			text.setText(getItemText(index));
		return view;
	}
}
