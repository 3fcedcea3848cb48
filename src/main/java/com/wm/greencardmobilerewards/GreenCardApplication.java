package com.wm.greencardmobilerewards;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wm.greencardmobilerewards.gen.CrashManager;

/**
 * Sets up the image loader that the screens share and starts the crash log.
 */
public class GreenCardApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		new CrashManager(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
