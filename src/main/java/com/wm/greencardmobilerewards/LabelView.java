package com.wm.greencardmobilerewards;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The "Exclusive" band laid slanted across a corner of a picture. It is added to the target when
 * the target is a layout, else to the target's parent, which must then be a FrameLayout or a
 * RelativeLayout with the target in its corner.
 */
public class LabelView extends TextView {

	public enum Gravity {
		LEFT_TOP
	}

	private int distance;

	public LabelView(Context context) {
		super(context);
		setText("Exclusive");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xffc62828);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(android.view.Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_SP,
				getResources().getInteger(R.integer.exclusive_text_size_normal));
		int padding = dp(2);
		setPadding(dp(24), padding, dp(24), padding);
		setRotation(-45);
		distance = dp(getResources().getInteger(R.integer.exclusive_text_distance));
	}

	/**
	 * Puts the band on the target's corner, its centre this many dp from the corner on both axes,
	 * or takes it away when show is false.
	 */
	public void setTargetView(View target, int distance, Gravity gravity, boolean show) {
		this.distance = dp(distance);
		setTargetViewReuse(target, show);
	}

	/**
	 * For a recycled list row: drops the band the row had before, then adds this one when show is
	 * true.
	 */
	public void setTargetViewReuse(View target, boolean show) {
		ViewGroup parent = target instanceof ViewGroup ? (ViewGroup) target
				: (ViewGroup) target.getParent();
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			if (parent.getChildAt(i) instanceof LabelView)
				parent.removeViewAt(i);
		}
		if (show)
			parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setTranslationX(distance - w / 2f);
		setTranslationY(distance - h / 2f);
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}
}
