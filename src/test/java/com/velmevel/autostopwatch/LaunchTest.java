/*
 * Launches MainActivity with no GPS input and checks its first state: start and stop disabled, the
 * waiting status, every readout at 0.0, the 21-entry distance spinner on 1500m, and a four-item
 * options menu built into a RoboMenu.
 */
package com.velmevel.autostopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchShowsMainScreenAndMenu() {
		Field field = new Field();
		MainActivity activity = field.activity;

		// Both buttons stay disabled until a fix arrives.
		assertFalse(((Button) activity.findViewById(R.id.startBtn)).isEnabled());
		assertFalse(((Button) activity.findViewById(R.id.stopBtn)).isEnabled());
		assertEquals("Trace", activity.mapBtn().getText().toString());
		assertNotNull(activity.velmeVel());
		assertNotNull(activity.stopwatch());
		assertNotNull(activity.traceView());
		assertNotNull(activity.admobParentView());
		assertEquals("Waiting for GPS Connection", field.text(R.id.statusBar));
		for (int id : new int[] {R.id.distance, R.id.path, R.id.topSpeed, R.id.avgSpeed, R.id.currentSpeed, R.id.altitude}) {
			assertEquals("0.0", field.text(id));
		}
		assertEquals(21, activity.distanceSelector().getCount());
		// 1500m is the default target when no aim has been saved.
		assertEquals("1500m", activity.distanceSelector().getSelectedItem().toString());

		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(4, menu.size());
		assertEquals("History", menu.findItem(R.id.menuHistory).getTitle().toString());
		assertNotNull(menu.findItem(R.id.menuChangeUnits));
		assertNotNull(menu.findItem(R.id.menuThankyou));
		assertNotNull(menu.findItem(R.id.menuAbout));
	}
}
