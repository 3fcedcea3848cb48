package com.wm.greencardmobilerewards;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not a test: starts the service replacement, opens the app from the
 * manifest's launcher activity, plays the splash screen through and shows what is then on screen,
 * as the texts of the views shown and target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppDriver driver = new AppDriver();
		Activity activity = driver.launch();
		System.out.println("Started " + activity.getClass().getSimpleName());
		final Activity splash = activity;
		AppDriver.waitFor(() -> splash.isFinishing());
		activity = driver.front();
		AppDriver.waitFor(() -> true);
		View screen = activity.getWindow().getDecorView();
		System.out.println("On screen: " + activity.getClass().getSimpleName());
		for (String text : AppDriver.texts(screen))
			System.out.println("  " + text);
		AppDriver.screenshot(screen, "target/screen.png");
		System.out.println("Picture of the screen: target/screen.png");
		driver.stop();
	}
}
