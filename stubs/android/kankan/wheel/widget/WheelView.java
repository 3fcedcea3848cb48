// Replacement for the android-wheel library's WheelView: a plain vertical list showing every item
// of the adapter; a tap on an item makes it the current, highlighted one.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {

	private static final int HIGHLIGHT_COLOR = 0x4044902C;

	private int currentItem;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** Ignored: every item is shown. */
	public void setVisibleItems(int count) {
	}

	/** Replaces the children with one view per adapter item. */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		removeAllViews();
		int count = adapter != null ? adapter.getItemsCount() : 0;
		for (int i = 0; i < count; i++) {
			View item = adapter.getItem(i, null, this);
			final int index = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					setCurrentItem(index);
				}
			});
			addView(item);
		}
		currentItem = Math.max(0, Math.min(currentItem, count - 1));
		highlight();
	}

	/** An index outside the items is ignored. */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getChildCount())
			return;
		currentItem = index;
		highlight();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private void highlight() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setSelected(i == currentItem);
			child.setBackgroundColor(i == currentItem ? HIGHLIGHT_COLOR : Color.TRANSPARENT);
		}
	}
}
