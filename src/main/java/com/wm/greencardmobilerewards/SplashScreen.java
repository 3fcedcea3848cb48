/*
 * Runs a timed splash sequence, then opens the next screen based on the saved session. onCreate
 * logs a token from GCMConfig and calls start, which hides the logo, rays and text and runs
 * animateLogo after 1.5 s. When the rays' fade-in ends, characterAdder types the slogan one
 * character every 110 ms, then shows it with its colour spans and a shimmer. The shimmer's end
 * calls goNext, which waits 300 ms, opens DashBoard or LoginWith, and finishes this activity.
 */
package com.wm.greencardmobilerewards;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.wm.greencardmobilerewards.gen.GCSession;
import com.wm.greencardmobilerewards.gen.Shimmer;
import com.wm.greencardmobilerewards.gen.ShimmerTextView;

public class SplashScreen extends Activity {

	Spannable spannable;

	ShimmerTextView textView;
	ImageView imageLogo, imageRays;
	View lineView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView; the flag hides the status
		// bar while the splash shows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		GCMConfig gcmConfig = new GCMConfig(this);
		String regId = gcmConfig.getToken();
		Log.i("GCM", "" + regId);

		imageRays = (ImageView) findViewById(R.id.image_rays);
		imageLogo = (ImageView) findViewById(R.id.image_logo);
		textView = (ShimmerTextView) findViewById(R.id.text_ola);
		lineView = findViewById(R.id.line);
		start();
	}

	private void start() {
		imageLogo.setVisibility(View.GONE);
		imageRays.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				animateLogo();
			}
		}, 1500);
	}

	private Spannable getBuyGreenSaveGreenText() {
		// Create the text and the span
		text = "Buy Green Save Green";
		Spannable word = new SpannableString(text);
		// Spans [4,9) and [15,20) colour both occurrences of "Green"; end indexes are exclusive,
		// so 20 is the full length.
		word.setSpan(new ForegroundColorSpan(Color.parseColor("#a2ff00")), 4,
				9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		word.setSpan(new ForegroundColorSpan(Color.parseColor("#a2ff00")), 15,
				20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return word;
	}

	private void goNext() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// A remembered login needs both a non-zero stored user id and the remember-me
				// flag; either one missing sends the user to LoginWith.
				if (GCSession.getUserId(getApplicationContext()) != 0
						&& GCSession.isRememberMe(getApplicationContext())) {
					Intent i = new Intent(getBaseContext(), DashBoard.class);

					startActivity(i);
				}

				else {
					Intent i = new Intent(getBaseContext(), LoginWith.class);

					startActivity(i);
				}
				// finish removes the splash, so Back from the next screen does not return to it.
				finish();

			}

		}, 300);

	}

	private final Handler mHandler = new Handler();
	private CharSequence mText;
	private int mIndex;

	/**
	 * characterAdder reads this field, so getBuyGreenSaveGreenText must set it before animateText
	 * starts.
	 */
	private String text;

	// Reveals the text one character at a time, then shimmers the full span
	private final Runnable characterAdder = new Runnable() {
		@Override
		public void run() {
			textView.setText(text.subSequence(0, mIndex++));
			// For the 20-character slogan, successive runs show 0 to 20 characters; after the run
			// that shows 20, mIndex is 21 and the loop ends, 21 runs of 110 ms in all.
			if (mIndex <= spannable.length()) {
				mHandler.postDelayed(characterAdder, 110);

			} else {

				textView.setText(spannable);

				Shimmer shimmer = new Shimmer();
				shimmer.start(textView);
				shimmer.setAnimatorListener(new Animator.AnimatorListener() {

					@Override
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void onAnimationStart(Animator arg0) {

					}

					@SuppressLint("NewApi")
					@Override
					public void onAnimationRepeat(Animator arg0) {

					}

					@SuppressLint("NewApi")
					@Override
					public void onAnimationEnd(Animator arg0) {
						System.out.println("MainActivity.enclosing_method()");
						// This is the only call to goNext, so leaving the splash depends on the
						// shimmer ending.
						goNext();
					}

					@SuppressLint("NewApi")
					@Override
					public void onAnimationCancel(Animator arg0) {

					}
				});
			}
		}
	};

	public void animateText(CharSequence text) {
		mText = text;
		mIndex = 0;
		textView.setText("");
		// Removing pending runs first stops a second call from driving two reveal loops on the
		// same index.
		mHandler.removeCallbacks(characterAdder);
		mHandler.postDelayed(characterAdder, 110);
	}

	private void animateLogo() {
		final Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.scale_low);
		final Animation raysAnimation = AnimationUtils.loadAnimation(this,
				R.anim.fade_in);
		imageLogo.setVisibility(View.VISIBLE);
		imageRays.startAnimation(raysAnimation);
		imageRays.setVisibility(View.VISIBLE);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				imageRays.startAnimation(raysAnimation);
				imageRays.setVisibility(View.VISIBLE);

			}
		});
		raysAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

				// Start the animation
				textView.setVisibility(View.VISIBLE);

				// This must run before animateText, because it sets both spannable and text, which
				// characterAdder reads.
				spannable = getBuyGreenSaveGreenText();

				animateText(spannable);

			}
		});

	}

}
