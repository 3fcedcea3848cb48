/*
 * Shows a static promo-code how-to screen under a custom action bar whose back arrow finishes the
 * activity.
 */
package com.wm.greencardmobilerewards;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HowToUsePromo extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// If building the action bar throws, the stack trace is printed and the content layout is
		// still set, so the screen opens either way.
		try {
			initActionBar();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.howtousepcode);

	}
	private void initActionBar() {
		ActionBar mActionbar = getActionBar();
		mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayShowTitleEnabled(false);
		View mCustomView = LayoutInflater.from(this).inflate(
				R.layout.custom_action_bar, null);
		TextView tv_action = (TextView) mCustomView
				.findViewById(R.id.tv_action);
		ImageView iv_back = (ImageView) mCustomView
				.findViewById(R.id.iv_action_back);
		// The gradient background applies to the whole action bar, and the profile slot shows the
		// logo instead of an account icon.
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable( R.drawable.buttongredientbg));
		ImageView iv_profile = (ImageView) mCustomView
				.findViewById(R.id.iv_profile);
		iv_profile
				.setImageResource(R.drawable.navigationbar_logo);

		tv_action.setText("How To Use Promo Code");
		mActionbar.setCustomView(mCustomView);
		mActionbar.setDisplayShowCustomEnabled(true);
		iv_back.setBackgroundResource(R.drawable.back_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing returns to whatever screen launched this one.
				finish();

			}
		});

	}
}
