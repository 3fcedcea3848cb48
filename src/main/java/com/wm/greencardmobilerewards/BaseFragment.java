package com.wm.greencardmobilerewards;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * A screen inside a DashBoard tab. mActivity is the DashBoard, set on attach, through which the
 * screen pushes and pops the tab's fragments.
 */
public class BaseFragment extends Fragment {

	protected DashBoard mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (DashBoard) activity;
	}
}
