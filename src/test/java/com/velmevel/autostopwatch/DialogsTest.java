/*
 * Exercises the app's dialogs and drawn views through Robolectric: the trace view after a short
 * run, the history list and the run preview it opens, the units choice, and the thank-you and
 * about texts. Each test launches MainActivity through Field, reaches a dialog by a button or a
 * menu click, and reads it back through Robolectric's shadows. Drawn views are checked by painting
 * them onto a plain Canvas, whose legacy-mode shadow records every line, circle and text in call
 * order, so the asserted indexes depend on the order in which each view draws.
 */
package com.velmevel.autostopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * LEGACY graphics mode is what gives a Canvas a ShadowLegacyCanvas with a draw history; draw()
 * casts to that type and would fail under native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DialogsTest {

	@Test
	public void traceButtonShowsAndHidesThePathDrawn() {
		// Position 14 of the distance spinner starts a free run at once, with no countdown, so the
		// fixes after the start click are recorded straight away.
		Field field = new Field().select(14).click(R.id.traceBtn);
		TraceView view = field.activity.traceView();
		assertEquals(View.VISIBLE, view.getVisibility());
		field.ready().click(R.id.startBtn).run(21, 10);

		ShadowLegacyCanvas drawn = draw(view);
		// The compass letters are the only texts the trace view draws here.
		assertEquals("NSEW", texts(drawn));
		// two compass lines, three path lines between four points 5 s apart, the start cross
		assertEquals(7, drawn.getLinePaintHistoryCount());
		// Indexes 0 and 1 are the compass lines, so 2 to 4 are the three path lines and 5 begins
		// the start cross.
		ShadowCanvas.LinePaintHistoryEvent first = drawn.getDrawnLine(2);
		ShadowCanvas.LinePaintHistoryEvent last = drawn.getDrawnLine(4);
		// Every fix moves due north, so the path keeps one x, and the last line ends above where
		// the first began because screen y falls going north.
		assertEquals(first.startX, last.stopX, 0.01);
		assertTrue(last.stopY < first.startY);
		ShadowCanvas.LinePaintHistoryEvent cross = drawn.getDrawnLine(5);
		// The cross is centred on the first path point, where the run started.
		assertEquals(first.startY, (cross.startY + cross.stopY) / 2, 0.01);
		assertEquals(1, drawn.getCirclePaintHistoryCount());
		// The single circle marks the newest point, where the last path line ends.
		assertEquals(last.stopY, drawn.getDrawnCircle(0).centerY, 0.01);

		field.click(R.id.traceBtn);
		assertEquals(View.GONE, view.getVisibility());
	}

	@Test
	public void historyListsRunsNewestFirstAndOpensTheirPreview() {
		Field field = new Field();
		// saveRun takes the distance in metres, the time in ms, the average and top speeds in km/h
		// and a pace-track id; 0 means no pace track, as the No Data case in the preview test
		// shows.
		History.saveRun(field.activity, 1609, 400000, 14.5f, 16f, 0);
		History.saveRun(field.activity, 3000, 900000, 12f, 15f, 0);
		shadowOf(field.activity).clickMenuItem(R.id.menuHistory);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Run History", shadowOf(dialog).getTitle().toString());
		ListView list = (ListView) shadowOf(dialog).getView();
		// Row 0 is the run saved last.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(row, R.id.datetext));
		// 900000 ms gives 15m 00s 00, and speeds turn from km/h into mil/h by 0.6214 since the app
		// starts in U.S units: 12 gives 7.4568, shown as 7.46, and 15 gives 9.32.
		assertEquals("Distance: 3000m   Time: 15m 00s 00", text(row, R.id.distancetext));
		assertEquals("Avg speed: 7.46 mil/h  Top speed: 9.32 mil/h", text(row, R.id.speedtext));

		// Row 1 is the older mile run: 1609 m shows as "1 mile", 400000 ms as 06m 40s 00 and 14.5
		// km/h as 9.01 mil/h.
		shadowOf(list).performItemClick(1);
		String shown = texts(draw(ShadowDialog.getLatestDialog().findViewById(R.id.preview)));
		assertTrue(shown, shown.contains("1 mile") && shown.contains("06m 40s 00") && shown.contains("9.01 mil/h"));
	}

	@Test
	public void previewShowsRunWithItsSpeedChartOrNoData() {
		MainActivity activity = new Field().activity;
		// A 300 m track splits into ten 30 m pieces; samples at 1, 31 and so on up to 271 m put
		// one speed in each piece, rising from 8 to 17.
		PaceTrack track = new PaceTrack(300);
		for (int i = 0; i < 10; i++) {
			track.addSpeed(8 + i, i * 30 + 1);
		}
		track.addSpeed(8, 300);
		track.finalize();
		// The track is saved under id 77, which the run saved next refers to, so the preview can
		// find its chart.
		assertTrue(PaceData.savePace(activity, 77, track));
		PreviewDlg.show(activity, History.saveRun(activity, 300, 90000, 12, 17, 77), false);
		View preview = ShadowDialog.getLatestDialog().findViewById(R.id.preview);
		// The preview is laid out at a fixed size before drawing, so its grid and chart get real
		// coordinates.
		preview.layout(0, 0, 320, 400);

		ShadowLegacyCanvas drawn = draw(preview);
		String shown = texts(drawn);
		assertTrue(shown, shown.contains("300m") && shown.contains("01m 30s 00") && shown.contains("12 km/h")
				&& shown.contains("17 km/h") && shown.contains("Speed Chart"));
		assertFalse(shown.contains("No Data"));
		// the grid frame's right edge comes fourth; the chart's ten samples close the list
		float rightEdge = drawn.getDrawnLine(3).startX;
		int lines = drawn.getLinePaintHistoryCount();
		// Nine segments join the ten samples, so the chart's first segment is the ninth line from
		// the end: it starts at the grid's left x, and the last segment ends at the right edge,
		// within a pixel.
		assertEquals(drawn.getDrawnLine(0).startX, drawn.getDrawnLine(lines - 9).startX, 0.01);
		assertEquals(rightEdge, drawn.getDrawnLine(lines - 1).stopX, 1);

		// Pace id 0 names no saved track, so the preview draws No Data in place of the chart.
		PreviewDlg.show(activity, History.saveRun(activity, 300, 90000, 12, 17, 0), false);
		assertTrue(texts(draw(ShadowDialog.getLatestDialog().findViewById(R.id.preview))).contains("No Data"));
	}

	@Test
	public void unitsDialogSavesChoiceAndRedrawsValues() {
		Field field = new Field();
		AlertDialog dialog = changeUnits(field);
		// The app begins in U.S units; the positive button keeps that label and choice, and the
		// negative one switches to E.U Metrics.
		assertEquals("Current Choice: U.S Units", shadowOf(dialog).getMessage().toString());
		assertEquals("U.S Units", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Field.idle();
		// The choice persists as the "standard" string in MySettings, and the readouts are redrawn
		// at once in km, km/h and metres.
		assertEquals("E.U Metrics", field.activity.getSharedPreferences("MySettings", Context.MODE_PRIVATE).getString("standard", null));
		assertEquals("0 Km", field.text(R.id.distance));
		assertEquals("0 Km/h", field.text(R.id.topSpeed));
		assertEquals("0 m", field.text(R.id.altitude));

		dialog = changeUnits(field);
		assertEquals("Current Choice: E.U Metrics", shadowOf(dialog).getMessage().toString());
		// Pressing positive from metric switches back, and the readouts turn to mil and mil/h.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Field.idle();
		assertEquals("0 mil", field.text(R.id.distance));
		assertEquals("0 mil/h", field.text(R.id.topSpeed));
	}

	@Test
	public void thankYouShowsTextWithClickableLink() {
		Field field = new Field();
		shadowOf(field.activity).clickMenuItem(R.id.menuThankyou);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ThankyouDlg);
		assertEquals("Thank you", shadowOf(dialog).getTitle().toString());
		TextView text = dialog.findViewById(R.id.thankyou_text);
		assertTrue(text.getText().toString().startsWith("Thank you for running with Auto StopWatch!"));
		// The text carries a link span, and LinkMovementMethod is what lets a tap on it open the
		// link.
		assertTrue(text.getUrls()[0].getURL().startsWith("http://app-publisher.example"));
		assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
	}

	@Test
	public void aboutShowsItsTitleAndText() {
		Field field = new Field();
		shadowOf(field.activity).clickMenuItem(R.id.menuAbout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AboutDlg);
		assertEquals("About Auto StopWatch", shadowOf(dialog).getTitle().toString());
		TextView text = dialog.findViewById(R.id.info_text);
		// AboutDlg renders raw/about as HTML into info_text, using the file reader it inherits
		// from ThankyouDlg.
		assertTrue(text.getText().toString().startsWith("Auto StopWatch\n\nA stopwatch for runners"));
	}

	private static AlertDialog changeUnits(Field field) {
		shadowOf(field.activity).clickMenuItem(R.id.menuChangeUnits);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Draws the view onto a fresh Canvas that has no bitmap and returns the shadow that recorded
	 * the calls.
	 */
	private static ShadowLegacyCanvas draw(View view) {
		Canvas canvas = new Canvas();
		view.draw(canvas);
		return (ShadowLegacyCanvas) shadowOf(canvas);
	}

	/**
	 * Joins every drawn text in draw order, so tests can check for labels with contains.
	 */
	private static String texts(ShadowLegacyCanvas drawn) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			text.append(drawn.getDrawnTextEvent(i).text);
		}
		return text.toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
