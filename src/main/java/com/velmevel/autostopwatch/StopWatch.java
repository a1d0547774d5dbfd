/*
 * A custom view that shows the time elapsed since start(), either as minutes, seconds and
 * hundredths or, once an hour has passed, as hours, minutes and seconds. start() launches a daemon
 * Timer whose task calls onTimer every 20 ms, or every 100 ms when _showHours is set. onTimer
 * refreshes _displayTime from SystemClock.elapsedRealtime, clamps it at the auto-stop period, and
 * posts invalidate() through the Activity given to setActivity; without that Activity, timer ticks
 * cause no redraw. onSizeChanged sizes the fonts and computes the column offsets that drawTime
 * draws at, and lap()/stopLap() format the time since the previous lap.
 */
package com.velmevel.autostopwatch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * StopWatch custom view
 * */
public class StopWatch extends View {
	
	/**
	 * Timer task for time counting
	 */
	class TimeWorker extends TimerTask {
		/**
		 * Runs on the Timer's background thread, not the UI thread, which is why onTimer posts its
		 * redraw through the Activity.
		 */
		public void run() 
		{
			onTimer();
		}
	}
	
	/**
	 * Stop listener interface
	 */
	public interface StopListener
	{
		/**
		 * Invoked from the timer thread by autoStopIfNeeded when the auto-stop period is reached.
		 */
		public void onStop(); 
	}
	
	/**
	 * Timestamps below are SystemClock.elapsedRealtime() milliseconds; 0 after reset().
	 */
	private long		_startTime			= 0;
	/**
	 * 0 or less disables auto stop; otherwise elapsed time is clamped to this many milliseconds.
	 */
	private long		_autoStopTime		= 0; // auto stop period
	private long		_lapTime			= 0;
	private long		_displayTime		= 0;
	
	private Timer		_timer				= null;

	private Activity	_activity			= null;
	private boolean		_running			= false;
	
	private TextPaint	_textPaint			= new TextPaint();
	private TextPaint	_textPaintSmall		= new TextPaint();
	private TextPaint	_textPaintVSmall	= new TextPaint();
	private Paint		_paint				= new Paint();
	private int			_margins			= 2;
	
	private int			_offset1			= 0;
	private int			_offset2			= 0;
	private int			_offset3			= 0;
	private int			_offsetm			= 0;
	private int			_offsets			= 0;
	private int			_offsetf			= 0;
	
	private Rect		_tmpRect			= new Rect();
	
	private boolean		_bLapTime			= false;
	
	private static final String   _minText			= "00";
	private static final String   _otherText		= "00";	
	private static final String   _indexText		= "m ";
	
	private boolean _showHours = false;
		
	private StopListener _stopListener = null;
	public void setStopListener(StopListener listener)
	{
		_stopListener = listener;
	}
	
	public void setAutoStopTime(long time)
	{
		_autoStopTime = time;
	}
	
	public void setActivity(Activity activity)
	{
		_activity = activity;
	}

	private synchronized void startTimer()
	{
		// Cancels any previous timer so at most one task ticks at a time.
		stopTimer();
		_timer = new Timer(true); // Create thread as Daemon												
		TimeWorker task = new TimeWorker();
		if (_showHours)
			_timer.schedule(task, 0, 100L);
		else
			_timer.schedule(task, 0, 20L);
	}
	
	private synchronized void stopTimer()
	{
		if (_timer != null)
		{
			_timer.cancel();
			_timer.purge();
			_timer = null;
		}
	}
	
	public void start()
	{
		_startTime = SystemClock.elapsedRealtime();
		// Setting display and lap time equal to the start makes the view show zero until the first
		// tick.
		_displayTime = _startTime;
		_lapTime = _startTime;
		_running = true;
		startTimer();
		invalidate();
	}

	// return current lap time string
	public String lap()
	{
		// The lap value is measured as _displayTime - _lapTime, so the display time is refreshed
		// first; resetting _lapTime afterwards makes the next lap count from this moment.
		updateDisplayTime();
		invalidate();
		String time = getTimeString();
		_lapTime = _displayTime;
		invalidate();
		return time;
	}
	
	public void stop()
	{
		// A stop while already stopped clears the watch, so a second press resets to zero.
		if (_running == false)
		{
			reset();
		}
		else
		{
			updateDisplayTime();
			_running = false;
			stopTimer();
			invalidate();
		}
	}
	
	// return current lap time string
	public String stopLap()
	{
		// Stays empty when the call only resets a stopped watch.
		String result = "";
		if (_running == false)
		{
			reset();
		}
		else
		{
			updateDisplayTime();
			_running = false;
			stopTimer();
			String time = getTimeString();
			_lapTime = _displayTime;
			invalidate();
			result = time;
		}
		return result;
	}
	
	public void reset()
	{
		_running = false;
		stopTimer();
		// With all three timestamps at zero, drawTime shows 00m 00s 00f and getTime returns 0.
		_startTime		= 0;
		_displayTime	= 0;
		_lapTime		= 0;
		invalidate();
	}
	
	public StopWatch(Context context)
	{
		super(context);
		init();
	}

	public StopWatch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	private void init()
	{
		_textPaint.setAntiAlias(true);
		// These sizes are overwritten by onSizeChanged once the view has a height.
		_textPaint.setTextSize(12);
		_textPaint.setColor(0xff140904);
		
		_textPaintSmall.setAntiAlias(true);
		_textPaintSmall.setTextSize(6);
		_textPaintSmall.setColor(0xff140904);
		
		_textPaintVSmall.setAntiAlias(true);
		_textPaintVSmall.setTextSize(6);
		_textPaintVSmall.setColor(0xff140904);
		
		_paint.setAntiAlias(true);
		_paint.setStyle(Paint.Style.FILL_AND_STROKE);
		_paint.setColor(0xffffAC41);
	}
	
	protected void onTimer()
	{
		if (_running)
		{
			updateDisplayTime();
			autoStopIfNeeded();
		}
		redrawInUiThread(); // update even if was called stop() and timer not stopped yet
	}

	private void updateDisplayTime()
	{
		// Example: start 10000, auto stop 5000, now 16000 gives 6000 passed, so the display is
		// pinned to 15000 and shows exactly 5 seconds.
		_displayTime = SystemClock.elapsedRealtime();
		if (_autoStopTime > 0)
		{
			long timePassed = _displayTime - _startTime;
			if (timePassed >= _autoStopTime)
			{
				_displayTime = _startTime +  _autoStopTime;
			}
		}
	}
	
	private void autoStopIfNeeded()
	{
		if (_autoStopTime > 0)
		{
			long timePassed = _displayTime - _startTime;
			if (timePassed >= _autoStopTime)
			{
				// Only the timer is cancelled; _running stays true, so later draws keep calling
				// updateDisplayTime, which keeps returning the clamped value.
				stopTimer();
				if (_stopListener != null)
					_stopListener.onStop();
			}
		}
	}

	protected void redrawInUiThread()
	{
		if (_activity != null)
		 _activity.runOnUiThread(new Runnable() {
				  public void run() {
					  invalidate();
				  }
				});
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		drawBackground(canvas);
		drawTime(canvas);
	}
	
	private void drawBackground(Canvas canvas)
	{
	}
	
	private void drawTime(Canvas canvas)
	{
		// Each draw of a running watch reads the clock again, so the display is not limited to the
		// timer's tick rate.
		if (_running)
			updateDisplayTime();
		
		long timePassed;
		
		if (_bLapTime)
		{
			timePassed = _displayTime - _lapTime;
			// The "LAP:" label sits in the very small font at the top-left, above the baseline of
			// the main digits.
			float startYlap = 2 - _textPaintVSmall.ascent();
			float startXlap = _margins;
			
			canvas.drawText("LAP:", startXlap, startYlap, _textPaintVSmall);	
		}
		else
		{
			timePassed = _displayTime - _startTime;	
		}
		
		float startY = _margins - _textPaint.ascent();
		int h, minutes, seconds;
		long f;
		String minText, fTxt;
		String secondsTxt;
		
		// Whole hours elapsed; any value above zero switches the layout to the
		// hours/minutes/seconds columns even when _showHours is false.
		h = (int) (timePassed  / (3600 * 1000L));
		
		// draw hours if needed
		if (_showHours || h > 0)
		{
			timePassed -= 3600 * 1000 * h;
			String htext = Integer.toString(h);
			if (htext.length() < 2)
			{
				htext = "0" + htext;
			}
			canvas.drawText(htext, _offset1, startY, _textPaint);
			canvas.drawText("h ", _offsetm, startY, _textPaintSmall);
			
			minutes = (int) (timePassed  / (60 * 1000L));
			timePassed = timePassed - 60000 * minutes;
			seconds = (int) (timePassed  / 1000L);
			f = timePassed - seconds * 1000;
			
			// draw minutes
			minText = Integer.toString(minutes);
			// Minutes above 999 keep only their last three digits, e.g. 1234 becomes "234".
			if (minText.length() > 3)
				minText = minText.substring(minText.length() - 3, minText.length());
			
			else if (minText.length() < 2)
				minText = "0" + minText; // ensure two symbols
			
		    canvas.drawText(minText, _offset2, startY, _textPaint);
		    canvas.drawText("m ", _offsets, startY, _textPaintSmall);
		    
		    // draw seconds
		    secondsTxt = Integer.toString(seconds);
			if (secondsTxt.length() < 2)
			{
				secondsTxt = "0" + secondsTxt;
			}
			canvas.drawText(secondsTxt, _offset3, startY, _textPaint);
			canvas.drawText("s ", _offsetf, startY, _textPaintSmall);			
		}
		else
		{
			minutes = (int) (timePassed  / (60 * 1000L));
			timePassed = timePassed - 60000 * minutes;
			seconds = (int) (timePassed  / 1000L);
			// Example: 65430 ms gives 1 minute, then 5430 leaves 5 seconds, then 430 / 10 = 43
			// hundredths.
			f = (timePassed - seconds * 1000) / 10; // convert to 0.01 sec 
			
			// draw minutes
			minText = Integer.toString(minutes);
			if (minText.length() > 3)
				minText = minText.substring(minText.length() - 3, minText.length());
			
			else if (minText.length() < 2)
				minText = "0" + minText; // ensure two symbols
			
		    canvas.drawText(minText, _offset1, startY, _textPaint);
		    canvas.drawText(_indexText, _offsetm, startY, _textPaintSmall);
		    
		    // draw seconds
		    secondsTxt = Integer.toString(seconds);
			if (secondsTxt.length() < 2)
			{
				secondsTxt = "0" + secondsTxt;
			}
			canvas.drawText(secondsTxt, _offset2, startY, _textPaint);
			canvas.drawText("s ", _offsets, startY, _textPaintSmall);
			
			// draw hundredths of a second
			fTxt = Integer.toString((int)f);
			if (fTxt.length() < 2)
			{
				fTxt = "0" + fTxt;
			}
			canvas.drawText(fTxt, _offset3, startY, _textPaint);
			canvas.drawText("f ", _offsetf, startY, _textPaintSmall);		
		}
	}

	private String getTimeString()
	{
		// Measures from the previous lap (or from start), not from start; example 65430 ms yields
		// "01m 05s 43f".
		long timePassed = _displayTime - _lapTime;
		int minutes = (int) (timePassed  / (60 * 1000L));
		timePassed = timePassed - 60000 * minutes;
		int seconds = (int) (timePassed  / 1000L);
		int f = (int) ((timePassed - seconds * 1000) / 10); // convert to 0.01 sec 
		
		// minutes
		String text;
		String minText = Integer.toString(minutes);
		if (minText.length() > 3)
		{
			minText = minText.substring(minText.length() - 3, minText.length());
		}
		else if (minText.length() < 2)
		{
			minText = "0" + minText; // ensure two symbols
		}
	    // seconds
	    String secondsTxt = Integer.toString(seconds);
		if (secondsTxt.length() < 2)
		{
			secondsTxt = "0" + secondsTxt;
		}	    
		// hundredths of a second
		String fTxt = Integer.toString(f);
		if (fTxt.length() < 2)
		{
			fTxt = "0" + fTxt;
		}
		text = minText + "m " + secondsTxt + "s " + fTxt + "f";
		return text;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// h * 3 / 5 is integer arithmetic before the cast; for h = 100 the main text is 60, the
		// margins 20, and the small fonts about 33.3 and 20.
		float textSize = (float)(h * 3 / 5);
		_margins = (int) ((h - textSize) / 2.0f);
		_textPaint.setTextSize(textSize);
		_textPaintSmall.setTextSize((5 * textSize) / 9);
		_textPaintVSmall.setTextSize((3 * textSize) / 9);
		
		// The suffix width, measured in the small font, sets the width of each unit column and,
		// divided by 8, the gap after each number.
		_textPaintSmall.getTextBounds(_indexText, 0, _indexText.length(), _tmpRect);
		int indexWidth = _tmpRect.width();
		int space = indexWidth/8;
		_textPaint.getTextBounds(_minText, 0, _minText.length(), _tmpRect);
		int minWidth = _tmpRect.width() + space;
		_textPaint.getTextBounds(_otherText, 0, _otherText.length(), _tmpRect);
		int secWidth = _tmpRect.width() + space;
		
		// Three number columns and three suffix columns, centred. Example: suffix width 40 gives a
		// space of 5; a "00" width of 60 makes both number widths 65, so the total is 315; with w
		// = 400 the offsets are 42, 107, 147, 212, 252, 317.
		int all_width = 2 * secWidth + minWidth + 3 * indexWidth;
		_offset1 = (w - all_width) / 2;
		_offsetm = _offset1 + minWidth;
		_offset2 = _offsetm + indexWidth;
		_offsets = _offset2 + secWidth;
		_offset3 = _offsets + indexWidth;
		_offsetf = _offset3 + secWidth;
		
		invalidate();
	}
	
	public boolean isRunning()
	{
		return _running;
	}

	/**
	 * @param laptime true if want to display lap time
	 */
	public void setShowLapTime(boolean laptime)
	{
		_bLapTime = laptime;
		// Posted through the Activity so the change can be requested from any thread.
		redrawInUiThread();
	}

	/**
	 * @return Total running time
	 */
	public long getTime()
	{
		// Based on the last refreshed _displayTime, so it can trail the clock by up to one timer
		// tick and never exceeds the auto-stop period.
		long timePassed = _displayTime - _startTime;
		return timePassed;
	}
	
	
}
