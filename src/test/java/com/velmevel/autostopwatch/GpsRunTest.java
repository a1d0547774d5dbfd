/*
 * Drives whole runs through MainActivity with the satellites and fixes that Field simulates: the
 * GPS status and start button, saving and restoring the target, free, distance and timed runs, the
 * readouts, saving to history, reset and the double back press. Fixes come one second of looper
 * time apart and move north by a given number of metres, so the speeds and distances in the
 * assertions follow from that spacing; for example, 5 m a fix is 5 m/s, or 18 km/h.
 */
package com.velmevel.autostopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GpsRunTest {

	@Test
	public void gpsStatusFollowsFixAndSatellites() {
		Field field = new Field();
		field.gps.simulateSatelliteStatus(true, false);
		// Satellites alone do not enable start; a location fix is also needed.
		assertFalse(field.activity.findViewById(R.id.startBtn).isEnabled());

		field.fix(0, 10);
		assertEquals("GPS Connection Avaliable", field.text(R.id.statusBar));
		assertTrue(field.activity.findViewById(R.id.startBtn).isEnabled());
		// The fix's altitude of 100 m is shown in feet, 100 × 3.28084, because U.S units are the
		// default.
		assertEquals("328.084 feet", field.text(R.id.altitude));

		field.gps.simulateSatelliteStatus(true, true);
		field.gps.simulateSatelliteStatus(false, false);
		// After these two satellite reports the app returns to waiting and disables start again.
		assertEquals("Waiting for GPS Connection", field.text(R.id.statusBar));
		assertFalse(field.activity.findViewById(R.id.startBtn).isEnabled());
	}

	@Test
	public void targetIsSavedAndRestored() {
		// Position 9 is the mile: its aim is stored as 1609 m, with no time aim.
		Field field = new Field().select(9);
		SharedPreferences settings = field.activity.getSharedPreferences("MySettings", Context.MODE_PRIVATE);
		assertEquals(1609f, settings.getFloat("aim", 0), 0);
		assertEquals(0, settings.getLong("time_aim", -1));

		field.select(17);
		// Position 17 is a timed target, stored as aim -1 with a time aim of 1200000 ms, which is
		// 20 minutes, and a new launch selects it again.
		assertEquals(-1f, settings.getFloat("aim", 0), 0);
		assertEquals(1200000, settings.getLong("time_aim", -1));
		assertEquals(17, new Field().activity.distanceSelector().getSelectedItemPosition());

		settings.edit().putFloat("aim", 1234f).commit();
		// An aim that matches no listed distance, such as 1234, falls back to position 4 and is
		// rewritten as 1500 m.
		assertEquals(4, new Field().activity.distanceSelector().getSelectedItemPosition());
		assertEquals(1500f, settings.getFloat("aim", 0), 0);
	}

	@Test
	public void freeRunStartsAtOnceAndDistanceRunAfterCountdown() throws Exception {
		Field free = new Field().select(14);
		free.ready().click(R.id.startBtn);
		assertTrue(free.activity.stopwatch().isRunning());
		assertEquals("GPS Connected", free.text(R.id.statusBar));

		Field stopped = new Field().select(0);
		// Stopping during the countdown cancels it: after up to 15 s of real waiting, the watch
		// has still not started.
		stopped.ready().click(R.id.startBtn).click(R.id.stopBtn).countDown();
		assertFalse(stopped.activity.stopwatch().isRunning());

		Field distance = new Field().select(0);
		distance.ready().click(R.id.startBtn);
		assertFalse(distance.activity.stopwatch().isRunning());
		// A distance run waits for its countdown, and start stays disabled meanwhile.
		assertFalse(distance.activity.findViewById(R.id.startBtn).isEnabled());
		distance.countDown();
		assertTrue(distance.activity.stopwatch().isRunning());
		assertEquals("GPS Connected", distance.text(R.id.statusBar));
	}

	@Test
	public void runShowsValuesAndDropsNoisyFix() {
		Field field = new Field().select(14);
		field.ready().click(R.id.startBtn).run(11, 5);
		// Ten of the eleven 5 m steps are counted, 50 m in all, shown in miles; at 5 m/s, or 18
		// km/h, the current, average and top speeds all read 18 × 0.6214 mil/h.
		assertEquals(50 * 0.6214 / 1000, number(field.text(R.id.path)), 0.0005);
		assertEquals(50 * 0.6214 / 1000, number(field.text(R.id.distance)), 0.0005);
		assertEquals(18 * 0.6214, number(field.text(R.id.currentSpeed)), 0.05);
		assertEquals(18 * 0.6214, number(field.text(R.id.avgSpeed)), 0.05);
		assertEquals(18 * 0.6214, number(field.text(R.id.topSpeed)), 0.05);
		assertEquals("328.084 feet", field.text(R.id.altitude));
		assertTrue(field.text(R.id.path).endsWith(" mil"));
		assertTrue(field.text(R.id.topSpeed).endsWith(" mil/h"));

		String path = field.text(R.id.path);
		// A fix with 160 m accuracy is dropped, so its 100 m jump leaves the path unchanged.
		field.fix(100, 160);
		assertEquals(path, field.text(R.id.path));
	}

	@Test
	public void distanceRunFinishesAtItsAim() throws Exception {
		Field field = new Field().select(0);
		field.ready().click(R.id.startBtn).countDown();
		// Position 0 aims at 300 m; 10 m fixes go on until the watch stops by itself, at most 40
		// of them.
		for (int i = 0; i < 40 && field.activity.stopwatch().isRunning(); i++) {
			field.fix(10, 10);
		}
		assertFalse(field.activity.stopwatch().isRunning());
		assertEquals("Reset", field.text(R.id.stopBtn));
		assertTrue(ShadowDialog.getLatestDialog() instanceof PreviewDlg);

		History history = new History();
		assertTrue(history.load(field.activity));
		History.RunData run = history.getRecord(0);
		assertEquals(300, run._distance);
		PaceTrack track = new PaceTrack(300);
		// The saved run's pace track fills pieces 0 to 9, the last holding about 36 km/h, the
		// speed of 10 m a second.
		assertTrue(new PaceData().loadPaceTrack(field.activity, run._paceTrackID, track, 300));
		assertEquals(9, track._arrayIndex);
		assertEquals(36, track._speeds[9], 0.5);
	}

	@Test
	public void timedRunStopsAtItsTime() throws Exception {
		Field field = new Field().select(15);
		field.ready().click(R.id.startBtn).countDown().run(26, 10);
		// Moving the clock 10 minutes passes the time aim of position 15. The stop then comes from
		// the watch's own timer, so the loop waits in real time, up to 5 s, for the preview.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
		for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof PreviewDlg); i++) {
			Thread.sleep(100);
			Field.idle();
		}
		assertTrue(ShadowDialog.getLatestDialog() instanceof PreviewDlg);
		assertFalse(field.activity.stopwatch().isRunning());

		History history = new History();
		history.load(field.activity);
		// 26 steps of 10 m give about 250 m, and the saved time is exactly the aim, 600000 ms, not
		// the longer clock time.
		assertEquals(250, history.getRecord(0)._distance, 1);
		assertEquals(600000, history.getRecord(0)._time);
	}

	@Test
	public void stopSavesThenResetsAndShortRunIsNotSaved() {
		Field field = new Field().select(14);
		field.ready().click(R.id.startBtn).run(26, 10);
		PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
		// The run holds a wake lock while it lasts, and stop releases it.
		assertTrue(screenOn.isHeld());
		field.click(R.id.stopBtn);
		assertFalse(screenOn.isHeld());
		assertFalse(field.activity.stopwatch().isRunning());
		assertEquals("Reset", field.text(R.id.stopBtn));
		assertEquals("GPS Connection Avaliable", field.text(R.id.statusBar));
		assertTrue(ShadowDialog.getLatestDialog() instanceof PreviewDlg);
		History history = new History();
		history.load(field.activity);
		assertEquals(1, history.getNumberOfRecords());

		// A second press on the same button, now labelled Reset, clears the readouts and the watch
		// and disables the button.
		field.click(R.id.stopBtn);
		assertEquals("Stop", field.text(R.id.stopBtn));
		assertFalse(field.activity.findViewById(R.id.stopBtn).isEnabled());
		assertEquals("0.0", field.text(R.id.path));
		assertEquals(0, field.activity.stopwatch().getTime());

		// A run of eleven 10 m fixes is too short to save, so the history still has one record.
		field.click(R.id.startBtn).run(11, 10).click(R.id.stopBtn);
		history.load(field.activity);
		assertEquals(1, history.getNumberOfRecords());
	}

	@Test
	public void backDuringRunNeedsASecondPress() {
		Field field = new Field().select(14);
		field.ready().click(R.id.startBtn);
		// The first back press during a run only shows a warning toast; a second press finishes
		// the activity.
		back(field);
		assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(field.activity.isFinishing());
		back(field);
		assertTrue(field.activity.isFinishing());
	}

	/**
	 * Sends a full back key press, down then up, and then runs what it posted.
	 */
	private static void back(Field field) {
		field.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		field.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Field.idle();
	}

	/**
	 * Reads the number before the unit and drops grouping commas, so "1,234.5 mil" gives 1234.5.
	 */
	private static double number(String text) {
		return Double.parseDouble(text.substring(0, text.indexOf(' ')).replace(",", ""));
	}
}
