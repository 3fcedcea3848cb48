package com.wm.greencardmobilerewards.gen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Sweeps a light band once across a ShimmerTextView. The listener is looked up when each event
 * happens, so one set right after start() still hears the end.
 */
public class Shimmer {

	private static final long DURATION = 1500;
	private Animator.AnimatorListener animatorListener;

	public void start(final ShimmerTextView view) {
		ValueAnimator animator = ValueAnimator.ofFloat(0, 2 * Math.max(view.getWidth(), 1));
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				view.setGradientX((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				view.setShimmering(true);
				if (animatorListener != null)
					animatorListener.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				view.setShimmering(false);
				if (animatorListener != null)
					animatorListener.onAnimationEnd(animation);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				if (animatorListener != null)
					animatorListener.onAnimationCancel(animation);
			}
		});
		animator.start();
	}

	public void setAnimatorListener(Animator.AnimatorListener animatorListener) {
		this.animatorListener = animatorListener;
	}
}
