package com.wm.greencardmobilerewards.gen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text can carry a light band that Shimmer sweeps across it.
 */
public class ShimmerTextView extends TextView {

	private static final int HIGHLIGHT = 0xffffffff;
	private LinearGradient gradient;
	private final Matrix matrix = new Matrix();
	private float gradientX;
	private boolean shimmering;

	public ShimmerTextView(Context context) {
		super(context);
	}

	public ShimmerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setShimmering(boolean shimmering) {
		this.shimmering = shimmering;
		if (shimmering) {
			int base = getCurrentTextColor();
			gradient = new LinearGradient(-getWidth(), 0, 0, 0,
					new int[] { base, HIGHLIGHT, base }, new float[] { 0, 0.5f, 1 },
					Shader.TileMode.CLAMP);
		}
		getPaint().setShader(shimmering ? gradient : null);
		invalidate();
	}

	/** Moves the light band; 0 is just left of the text, twice the width past its right end. */
	void setGradientX(float gradientX) {
		this.gradientX = gradientX;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (shimmering && gradient != null) {
			matrix.setTranslate(gradientX, 0);
			gradient.setLocalMatrix(matrix);
		}
		super.onDraw(canvas);
	}
}
