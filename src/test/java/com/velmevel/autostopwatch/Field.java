package com.velmevel.autostopwatch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.velmevel.autostopwatch.stubs.ShadowGpsLocationManager;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;

/**
 * Drives MainActivity, launched by Robolectric, as a runner and the GPS would: satellites, fixes
 * a second apart moving north, the buttons and the spinner.
 */
class Field {

	static final double METRES_PER_DEGREE = 111195;

	final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	final ShadowGpsLocationManager gps = Shadow.extract(activity.getSystemService(Context.LOCATION_SERVICE));
	double latitude = 48;
	long time = 1_000_000;

	/** Satellites in the fix, then a first location: the app is ready to start. */
	Field ready() {
		gps.simulateSatelliteStatus(true, true, true);
		return fix(0, 10);
	}

	Field fix(double metresNorth, float accuracy) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		latitude += metresNorth / METRES_PER_DEGREE;
		time += 1000;
		Location location = new Location("gps");
		location.setLatitude(latitude);
		location.setLongitude(11);
		location.setAltitude(100);
		location.setAccuracy(accuracy);
		location.setTime(time);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		gps.simulateLocation(location);
		idle();
		return this;
	}

	Field run(int fixes, double metresEach) {
		for (int i = 0; i < fixes; i++) {
			fix(metresEach, 10);
		}
		return this;
	}

	Field select(int position) {
		activity.distanceSelector().setSelection(position);
		idle();
		return this;
	}

	Field click(int id) {
		activity.findViewById(id).performClick();
		idle();
		return this;
	}

	/** Waits in real time, one tick a second, for the countdown to start the stopwatch. */
	Field countDown() throws InterruptedException {
		for (int i = 0; i < 150 && !activity.stopwatch().isRunning(); i++) {
			Thread.sleep(100);
			idle();
		}
		return this;
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Lets the app's background check for a promo answer, and shows what it posted. */
	static void awaitPromoCheck() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof MainActivity.ConnectionThread) {
				thread.join(5000);
			}
		}
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
