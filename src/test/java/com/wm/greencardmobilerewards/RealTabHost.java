package com.wm.greencardmobilerewards;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow neither selects the first tab when it is added nor puts the
 * indicators in the TabWidget; this one, with RealTabSpec, lets the framework's TabHost run as on
 * a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
