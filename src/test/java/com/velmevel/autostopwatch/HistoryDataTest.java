/*
 * Checks the CSV files behind run history and pace tracks in the app's private files directory:
 * which rows a load accepts, the backup copy used when the main history file is missing, the
 * newest-first order and the 300-row limit. Each test writes files directly with openFileOutput,
 * calls the real load and save code, and counts the lines on disk.
 */
package com.velmevel.autostopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryDataTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void historyCsvSkipsHeaderAndBadRowsAndFallsBackToBackup() throws Exception {
		// The first line is skipped as a header even though it looks like a run; a row with three
		// fields or a non-numeric distance is dropped, and a five-field row is kept with
		// pace-track id 0.
		write("JoggingTracker.csv", "01/02/2026,300,60000,9.0,9.5,7\n"
				+ "02/02/2026,1609,400000,14.5,16.0,12\n"
				+ "03/02/2026,300,60000\n"
				+ "04/02/2026,x,60000,1.0,2.0,3\n"
				+ "05/02/2026,3000,900000,12.0,15.0\n");
		History history = new History();
		assertTrue(history.load(context));
		assertEquals(2, history.getNumberOfRecords());
		assertEquals(1609, history.getRecord(0)._distance);
		assertEquals(12, history.getRecord(0)._paceTrackID);
		assertEquals(900000, history.getRecord(1)._time);
		assertEquals(0, history.getRecord(1)._paceTrackID);

		// that load refreshed the backup, which stands in for a missing main file
		context.deleteFile("JoggingTracker.csv");
		// With the main file gone, load reads JoggingTracker.bak, which the previous successful
		// load wrote.
		assertTrue(history.load(context));
		assertEquals(2, history.getNumberOfRecords());

		// a main file with no valid row leaves that backup as it was
		for (String main : new String[] {"Date\n", "Date\n03/02/2026,300,60000\n"}) {
			write("JoggingTracker.csv", main);
			history.load(context);
		}
		context.deleteFile("JoggingTracker.csv");
		assertTrue(history.load(context));
		assertEquals(2, history.getNumberOfRecords());
		context.deleteFile("JoggingTracker.bak");
		// With both files gone, load fails.
		assertFalse(history.load(context));
	}

	@Test
	public void historySavesNewestFirstAndAtMost300Runs() throws Exception {
		History history = new History();
		for (int i = 0; i < 301; i++) {
			// Distances 201 to 501 tell the records apart, and each later addRecord goes in front.
			history.addRecord(201 + i, 1000, 10, 12, 0);
		}
		assertTrue(history.save(context, "JoggingTracker.csv"));
		// saveRun below loads this file, puts the 5000 m run in front and keeps 300 records, so
		// 501 m, the last one added here, comes second.
		assertEquals(301, lines("JoggingTracker.csv"));

		History.saveRun(context, 5000, 1000, 10, 8, 0);
		assertTrue(history.load(context));
		assertEquals(300, history.getNumberOfRecords());
		assertEquals(5000, history.getRecord(0)._distance);
		assertEquals(10, history.getRecord(0)._topSpeed, 0);
		assertEquals(501, history.getRecord(1)._distance);
	}

	@Test
	public void paceDataLoadsTheNewestRowForAnIdAndKeeps300Rows() throws Exception {
		// Rows for ids 1 to 300 under a header fill the file to its limit.
		StringBuilder rows = new StringBuilder("ID,PaceData\n");
		for (int id = 1; id <= 300; id++) {
			rows.append(id).append(",").append(id).append(".0\n");
		}
		write("Paces.csv", rows.toString());
		assertTrue(PaceData.savePace(context, 5, track(50)));
		// Saving id 5 keeps the line count at 301, so a row goes out; id 300 is the one no longer
		// found below.
		assertEquals(301, lines("Paces.csv"));

		PaceTrack loaded = new PaceTrack(300);
		// Two rows now carry id 5, and the load returns the new one, whose two 50 km/h pieces put
		// the index at 1.
		assertTrue(new PaceData().loadPaceTrack(context, 5, loaded, 300));
		assertEquals(50, loaded._speeds[1], 0);
		assertEquals(1, loaded._arrayIndex);
		assertTrue(new PaceData().loadPaceTrack(context, 299, new PaceTrack(300), 300));
		assertFalse(new PaceData().loadPaceTrack(context, 300, new PaceTrack(300), 300));

		assertTrue(PaceData.savePace(context, 7, new PaceTrack(300)));
		loaded = new PaceTrack(300);
		assertTrue(new PaceData().loadPaceTrack(context, 5, loaded, 300));
		// Saving another id, even with an empty track, leaves id 5 loadable.
		assertEquals(50, loaded._speeds[0], 0);
	}

	/**
	 * Two samples 30 m apart land in pieces 0 and 1 of a 300 m track, whose pieces are 30 m long.
	 */
	private static PaceTrack track(float speed) {
		PaceTrack track = new PaceTrack(300);
		track.addSpeed(speed, 1);
		track.addSpeed(speed, 31);
		track.finalize();
		return track;
	}

	private void write(String name, String text) throws Exception {
		try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
			out.write(text.getBytes());
		}
	}

	private int lines(String name) throws Exception {
		return Files.readAllLines(new File(context.getFilesDir(), name).toPath()).size();
	}
}
