/*
 * Tests the pure calculations: the speed smoothing cache, how a pace track splits a distance into
 * pieces, and the time and distance labels. None of them needs an Android runtime, so there is no
 * Robolectric runner.
 */
package com.velmevel.autostopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RulesTest {

	@Test
	public void speedCacheAveragesTheLastSevenOnceFull() {
		MainActivity.SpeedCache cache = new MainActivity.SpeedCache();
		for (int i = 1; i <= 7; i++) {
			cache.addSpeed(i);
		}
		// After seven speeds the cache still reports 0; the eighth makes it average the latest
		// seven, dropping the first.
		assertEquals(0, cache.getSpeed(), 0);
		cache.addSpeed(15);
		assertEquals((15 + 2 + 3 + 4 + 5 + 6 + 7) / 7f, cache.getSpeed(), 0.0001);
		cache.clear();
		assertEquals(0, cache.getSpeed(), 0);
	}

	@Test
	public void paceTrackAveragesEachPieceAndFillsSkippedOnes() {
		PaceTrack track = new PaceTrack(300);
		assertEquals(30, track._pieceDistance, 0);
		assertEquals(10, track._arraySize);
		track.addSpeed(10, 0);
		track.addSpeed(12, 20);
		// 10 and 12 fall in piece 0 and average 11; 20 at 35 m is in piece 1; 30 at 100 m is in
		// piece 3, and the skipped piece 2 takes that same 30.
		track.addSpeed(20, 35);
		track.addSpeed(30, 100);
		track.finalize();
		assertEquals(3, track._arrayIndex);
		assertEquals(11, track._speeds[0], 0);
		assertEquals(20, track._speeds[1], 0);
		assertEquals(30, track._speeds[2], 0);
		assertEquals(30, track._speeds[3], 0);

		// A mile uses 50 m pieces, and 1609 / 50 rounded up gives 33; a target of -1 gets 1000
		// pieces.
		assertEquals(50, new PaceTrack(1609)._pieceDistance, 0);
		assertEquals(33, new PaceTrack(1609)._arraySize);
		assertEquals(1000, new PaceTrack(-1)._arraySize);
	}

	@Test
	public void timeStringsAndDistanceLabels() {
		// From an hour up, the string has no hundredths and ends in a space; below an hour it
		// shows minutes, seconds and hundredths.
		assertEquals("01h 02m 03s ", HistoryListData.makeTimeString(3723000));
		assertEquals("02m 05s 45", HistoryListData.makeTimeString(125450));
		assertEquals("1 mile", Distance.getDistanceString(1609));
		assertEquals("1234m", Distance.getDistanceString(1234));
		assertEquals("1.5 miles", Distance.getDistanceStringF(2415));
		// 1609.9 m is not a mile: the fraction is cut, giving 1609m.
		assertEquals("1609m", Distance.getDistanceStringF(1609.9f));
		assertTrue(Distance.isStandartDistance(8045));
		assertFalse(Distance.isStandartDistance(1609.4f));
	}
}
