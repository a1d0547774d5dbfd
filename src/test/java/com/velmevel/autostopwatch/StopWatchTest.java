/*
 * Runs StopWatch against Robolectric's clock: the lap and stop-lap strings, the total after
 * stopping, the text it draws, reset, and the auto-stop that calls its listener. Time moves only
 * through ShadowSystemClock.advanceBy, so each value follows from the advances; for example, 83456
 * ms is 01m 23s 45f.
 */
package com.velmevel.autostopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class StopWatchTest {

	@Test
	public void timesLapsAndAutoStops() throws Exception {
		StopWatch watch = new StopWatch(RuntimeEnvironment.getApplication());
		watch.start();
		ShadowSystemClock.advanceBy(Duration.ofMillis(83456));
		assertEquals("01m 23s 45f", watch.lap());
		ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
		// stopLap returns the time since the last lap, 2000 ms, and stops the watch at 85456 ms in
		// total.
		assertEquals("00m 02s 00f", watch.stopLap());
		assertFalse(watch.isRunning());
		assertEquals(85456, watch.getTime());

		watch.layout(0, 0, 300, 100);
		// After a layout the watch draws its total; with lap display on, it shows the lap time,
		// which is zero since stopLap.
		assertEquals("01m 25s 45f ", drawnText(watch));
		watch.setShowLapTime(true);
		assertEquals("LAP:00m 00s 00f ", drawnText(watch));

		watch.stop();
		// stop on a stopped watch resets its time to 0.
		assertEquals(0, watch.getTime());

		CountDownLatch stopped = new CountDownLatch(1);
		watch.setStopListener(stopped::countDown);
		watch.setAutoStopTime(30000);
		watch.start();
		ShadowSystemClock.advanceBy(Duration.ofMillis(31500));
		// The latch waits up to 2 s of real time for the listener, and the time is held at the
		// 30000 ms limit, not the 31500 ms advanced.
		assertTrue(stopped.await(2, TimeUnit.SECONDS));
		assertEquals(30000, watch.getTime());
	}

	private static String drawnText(StopWatch watch) {
		Canvas canvas = new Canvas();
		watch.draw(canvas);
		ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) shadowOf(canvas);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			text.append(drawn.getDrawnTextEvent(i).text);
		}
		return text.toString();
	}
}
