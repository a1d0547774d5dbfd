package com.velmevel.autostopwatch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velmevel.autostopwatch.stubs.PublisherServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, not a test (see README; run with -Dtest=MainActivityStart): launches
 * MainActivity in Robolectric as Android does, with the stand-ins for the GPS status and the
 * publisher's server, lets the promo check answer, and writes a screenshot of the main screen to
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityStart {

	@Test
	public void start() throws Exception {
		PublisherServer publisher = new PublisherServer(new File("stubs/publisher/site"));
		publisher.useAsProxy();
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			Field.awaitPromoCheck();
			View screen = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} finally {
			publisher.stop();
		}
	}
}
