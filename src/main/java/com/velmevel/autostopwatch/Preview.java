/*
 * Draws a summary card for one recorded run: an icon, the date, distance, time, average and top
 * speed, then a speed-over-distance chart built from a stored pace track. onDraw runs background,
 * icon and data in that order. drawBackground leaves the view bounds in _tmpRect, which drawIcon
 * and the start of drawData read before drawData reuses it for text measurement. drawChart then
 * lays out the chart and grid areas, loads the pace track and computes axis ranges before drawing
 * grid, distance ticks and the speed curve. setData and setUSMetrics choose what the next draw
 * shows, and any exception thrown while drawing is caught and ignored.
 */
package com.velmevel.autostopwatch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.text.NumberFormat;

public class Preview extends View 
{
	private static final int BACKGROUND_COLOR = 0xffffffff;
	/**
	 * Sizes are in dip; init scales them by display density into the per-instance fields.
	 */
	private static float TITLETEXT_SIZE = 20.0f;
	private static float BIGTEXT_SIZE = 14.0f;
	private static float SMALLTEXT_SIZE = 9.0f;
	private static float TOP_MARGIN = 3.0f;

	private TextPaint _textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Display density, left at 1.0 if it cannot be read; dipToPix multiplies by it.
	 */
	private float _density = 1.0f; 
	private float _titleTextSize = TITLETEXT_SIZE;
	private float _bigTextSize = BIGTEXT_SIZE;
	private float _smallTextSize = SMALLTEXT_SIZE;
	/**
	 * Run being shown; when null every value reads "No Data" and the date reads "Unknown Date".
	 */
	private History.RunData _data = null;
	/**
	 * Scratch rect shared by all drawing steps: it first holds the view bounds and later text
	 * measurements, so the order of steps matters.
	 */
	private Rect _tmpRect = new Rect();
	private Drawable _icon = null;
	/**
	 * Scale applied to margins and text on wide views, set by drawIcon; it keeps its last value,
	 * initially 1, when there is no icon.
	 */
	private float _zoomFactor = 1.0f;
	private boolean _bUSMetrics = false;
	
	/**
	 * Whole chart area including titles; _gridBounds is the plot area left inside it after the
	 * axis labels are carved out.
	 */
	private Rect _chartBounds = new Rect();
	private Rect _gridBounds = new Rect();
	
	/**
	 * Axis ranges set by initChartData; the Y range is in the displayed unit, km/h or mil/h.
	 */
	private float _minX = 0.0f;
	private float _maxX = 0.0f;
	
	private float _minY = 0.0f;
	private float _maxY = 0.0f;
	
	private int _stepXPixels = 0;
	private float _stepX = 0.0f;
	
	/**
	 * Speed samples of the run, reloaded on every chart draw; null means none could be loaded and
	 * the chart shows "No Data".
	 */
	private PaceTrack _paceTrack = null;

	public Preview(Context context)
	{
		super(context);
		init(context);
	}

	public Preview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public void setUSMetrics(boolean bUS)
	{
		_bUSMetrics = bUS;
	}
	
	/**
	 * Any failure leaves the defaults in place: density 1.0 and unscaled text sizes.
	 */
	private void init(Context context)
	{
		try
		{
			initDensity(context);
			_titleTextSize = dipToPix(TITLETEXT_SIZE);
			_bigTextSize = dipToPix(BIGTEXT_SIZE);
			_smallTextSize = dipToPix(SMALLTEXT_SIZE);
			loadIcon(context);
		}catch(Throwable e){}
	}

	private void loadIcon(Context context)
	{
		try
		{
			_icon = context.getResources().getDrawable(R.drawable.ic_launcher);
		}
		catch( Throwable e ) { _icon = null; }
	}
	
	public void setData(History.RunData data)
	{
		_data = data;
	}
	
	private void initDensity(Context context)
	{
		try
		{
			_density = context.getResources().getDisplayMetrics().density;
		} catch( Throwable e ) { _density = 1.0f; }
	}
	
	/**
	 * For example 14 dip at density 2.0 gives 28 px.
	 */
	private float dipToPix(float dip) { return _density * dip; }
	
	// show
	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			drawBackground(canvas);
			drawIcon(canvas);
			drawData(canvas);
		} catch( Throwable e ) { }
	}
	
	private void drawBackground(Canvas canvas)
	{
		_paint.setColor(BACKGROUND_COLOR);
		_paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// Leaves the view bounds in _tmpRect, where drawIcon and the start of drawData read them.
		getDrawingRect(_tmpRect);
		canvas.drawRect(_tmpRect, _paint);
	}
	
	private void drawIcon(Canvas canvas)
	{
		if( _icon != null )
		{
			int margin = (int)dipToPix(TOP_MARGIN);
			int w = _icon.getIntrinsicWidth();
			int h = _icon.getIntrinsicHeight();
			// Wide views get a larger zoom: a 720 px view with a 48 px icon gives ratio 15 and
			// zoom 2.5, which scales margins and text while the icon keeps its intrinsic size.
			float ratio = _tmpRect.width() / w;
			if( ratio > 6.0f )
				_zoomFactor = ratio / 6.0f;
			else
				_zoomFactor = 1.0f;
			margin = (int)(margin*_zoomFactor);
			_icon.setBounds(_tmpRect.left + margin, _tmpRect.top + margin, _tmpRect.left + margin + w, _tmpRect.top + margin + h);
			_icon.draw(canvas);
		}
	}

	private void drawData(Canvas canvas)
	{
		int margin = (int)(dipToPix(TOP_MARGIN)*_zoomFactor);
		int iconWidth = 0;
		int iconHeight = 0;
		if( _icon != null )
		{
			iconWidth = _icon.getIntrinsicWidth();
			iconHeight = _icon.getIntrinsicHeight();
		}
		// The view bounds are copied here because getTextBounds below overwrites _tmpRect.
		int viewTop = _tmpRect.top;
		int viewWidth = _tmpRect.width();
		int viewLeft = _tmpRect.left;
		int viewHeight = _tmpRect.height();
		
		_textPaint.setTextSize(_titleTextSize*_zoomFactor);
		String text = "Unknown Date";
		if( _data != null )
		{
			text = _data._date;
			if( text == null )
				text = "Unknown Date";
		}
		_textPaint.getTextBounds(text, 0, text.length(), _tmpRect);
		// Text starts right of the icon, with one margin on each side of it.
		int x = margin*2 + iconWidth + viewLeft;
		// ascent is negative, so subtracting it moves the baseline down until the top of the text
		// sits one margin below the view top.
		int y = margin - (int)_textPaint.ascent() + viewTop;
		_textPaint.setColor(0xff202020);
		canvas.drawText(text, x, y, _textPaint);
		
		int yOffset = margin + _tmpRect.height();
		
		text = "Distance: ";
		_textPaint.setTextSize(_bigTextSize*_zoomFactor);
		_textPaint.setColor(0xaa202020);
		// Rows stack downwards: each baseline advances by a margin plus the height of the previous
		// text.
		int baseLine = margin*3 + yOffset + viewTop;
		y = baseLine - (int)_textPaint.ascent();
		_textPaint.getTextBounds(text, 0, text.length(), _tmpRect);
		canvas.drawText(text, x, y, _textPaint);
		
		// the next label is right-aligned to the end of this one
		int xMiddle = x + _tmpRect.width();
		// The value is drawn one margin past the end of the label.
		int xOffset = margin + _tmpRect.width();
		yOffset = margin + _tmpRect.height();
		_textPaint.setColor(0xff101010);
		text = getDistanceString();
		canvas.drawText(text, x + xOffset, y, _textPaint);
		
		text = "Time: ";
		_textPaint.setColor(0xaa202020);
		_textPaint.getTextBounds(text, 0, text.length(), _tmpRect);
		// "Time: " ends where "Distance: " ends, so both values start in the same column.
		x = xMiddle - _tmpRect.width();
		baseLine += margin + yOffset;
		y = baseLine - (int)_textPaint.ascent();
		canvas.drawText(text, x, y, _textPaint);
		xOffset = margin + _tmpRect.width();
		_textPaint.setColor(0xff08246C);
		text = getTimeString();
		canvas.drawText(text, x + xOffset, y, _textPaint);
		
		baseLine += margin + yOffset;
		text = "Average speed: ";
		_textPaint.setColor(0xaa202020);
		_textPaint.getTextBounds(text, 0, text.length(), _tmpRect);
		y = baseLine - (int)_textPaint.ascent();
		// below the icon the row may start at the left edge
		if( y >= margin + margin + iconHeight )
			x = margin + viewLeft;
		else
			x = margin + margin + iconWidth + viewLeft;
		canvas.drawText(text, x, y, _textPaint);
		// The end of "Average speed: " becomes the column that "Top speed: " is right-aligned to.
		xMiddle = x + _tmpRect.width();
		xOffset = margin + _tmpRect.width();
		yOffset = margin + _tmpRect.height();
		text = getAverageSpeedString();
		_textPaint.setColor(0xff101010);
		_textPaint.getTextBounds(text, 0, text.length(), _tmpRect);
		canvas.drawText(text, x + xOffset, y, _textPaint);
		
		baseLine += margin + yOffset;
		text = "Top speed: ";
		_textPaint.setColor(0xaa202020);
		_textPaint.getTextBounds(text, 0, text.length(), _tmpRect);
		x = xMiddle - _tmpRect.width();
		y = baseLine - (int)_textPaint.ascent();
		canvas.drawText(text, x, y, _textPaint);
		xOffset = margin + _tmpRect.width();
		yOffset = margin + _tmpRect.height();
		text = getTopSpeedString();
		_textPaint.setColor(0xff101010);
		_textPaint.getTextBounds(text, 0, text.length(), _tmpRect);
		canvas.drawText(text, x + xOffset, y, _textPaint);
		
		baseLine += margin + yOffset;
		x = margin + viewLeft;
		y = baseLine;
		
		// The chart takes the rest of the view, from the current baseline to one margin above the
		// bottom and from the left margin to two margins before the right edge.
		drawChart(canvas, x, y, viewLeft + viewWidth - margin*2 - x, viewTop + viewHeight - y - margin);
	}
	
	/**
	 * The order is required: titles fix _gridBounds, loading the pace track sets the ranges, and
	 * drawGridLines may raise _maxY before the curve is scaled by it.
	 */
	private void drawChart(Canvas canvas, int x, int y, int width, int height)
	{
		try
		{
			_chartBounds.set(x, y, x + width, y + height);
			drawChartTitles(canvas);
			drawGridFrame(canvas);
			initpaceFunction();
			drawGridLines(canvas);
			drawDistanceLines(canvas);
			drawSpeedFunction(canvas);
		}
		catch( Throwable e ) { }
	}
	
	private void drawDistanceLines(Canvas canvas)
	{
		if( _paceTrack != null )
		{
			_paint.setColor(0x66000000);
			_textPaint.setTextSize(_smallTextSize*_zoomFactor);
			_textPaint.setColor(0xbb101010);
			int parts = 4;
			// Four equal ticks from 0 to the run distance; 400 m gives labels 100, 200, 300 and
			// 400, and no line is drawn at the last tick because the frame's right edge is there.
			float stepX = _maxX / parts;
			float stepXPix = _gridBounds.width() / parts;
			int margin = (int)(dipToPix(TOP_MARGIN)*_zoomFactor);
			int x, y;
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits(2); 
			nf.setGroupingUsed(true);
			for( int i = 1; i <= parts; i++ )
			{
				x = (int)(_gridBounds.left + i*stepXPix);
				float distance = i*stepX;
				if( i < parts )
					canvas.drawLine(x, _gridBounds.top, x, _gridBounds.bottom, _paint);
				String s = nf.format(distance);
				_textPaint.getTextBounds(s, 0, s.length(), _tmpRect);
				// Shifts the label left by half its width so it is centred under its tick.
				x -= _tmpRect.width()/2;
				y = (int)(_gridBounds.bottom + margin - _textPaint.ascent());
				canvas.drawText(s, x, y, _textPaint);
			}
		}
	}
	
	private void drawSpeedFunction(Canvas canvas)
	{
		if( _paceTrack == null )
		{
			_textPaint.setTextSize(_bigTextSize*_zoomFactor);
			_textPaint.setColor(0xbb101010);
			String text = "No Data";
			_textPaint.getTextBounds(text, 0, text.length(), _tmpRect);
			int x = _gridBounds.left + (_gridBounds.width() - _tmpRect.width())/2;
			int y = _gridBounds.top + (_gridBounds.height() - _tmpRect.height())/2;
			canvas.drawText(text, x, y, _textPaint);
		}
		else
		{
			// Uses _maxY as possibly raised by drawGridLines, so the curve matches the labelled
			// grid.
			float speedsDif = _maxY - _minY;
			float distanceDif = _maxX - _paceTrack._pieceDistance;
			int state = canvas.save();
			// Clipping cuts off any part of the curve that falls outside the plot frame.
			canvas.clipRect(_gridBounds, Region.Op.INTERSECT);
			// _arrayIndex is the index of the last filled sample, so adding one gives the sample
			// count.
			int count = _paceTrack._arrayIndex + 1;
			float gridHeight = _gridBounds.height();
			float gridWidth = _gridBounds.width();
			
			// _minY is already converted to the displayed unit
			float speed = _paceTrack._speeds[0];
			if( _bUSMetrics )
				speed *= 0.6214;
			speed -= _minY;
			// The first sample sits on the left edge; sample i is placed at i pieces along
			// distanceDif, so the last one reaches the right edge.
			int prevX = _gridBounds.left;
			int prevY = _gridBounds.bottom - (int)((gridHeight*speed)/speedsDif);

			_paint.setColor(0xff098C0F);
			// _paint is shared with the grid drawing, so its stroke width is restored after the
			// thick curve.
			float oldWidth = _paint.getStrokeWidth();
			_paint.setStrokeWidth(3.0f);
			for( int i = 1; i < count; i++ )
			{
				speed = _paceTrack._speeds[i];
				if( _bUSMetrics )
					speed *= 0.6214;
				speed -= _minY;
				int x = (int) (_gridBounds.left + ((i * _paceTrack._pieceDistance * gridWidth) / distanceDif));
				int y = _gridBounds.bottom - (int) ((gridHeight * speed) / speedsDif);
				canvas.drawLine(prevX, prevY, x, y, _paint);
				prevX = x;
				prevY = y;
			}
			_paint.setStrokeWidth(oldWidth);
			canvas.restoreToCount(state);
		}
	}
	
	private void drawGridLines(Canvas canvas)
	{
		if( _paceTrack != null )
		{
			int margin = (int)(dipToPix(TOP_MARGIN)*_zoomFactor);
			float speedsDif = _maxY - _minY;
			// At most 12 labelled steps: stepSize grows until the range fits and _maxY is raised
			// to a whole number of steps, e.g. range 0 to 30 gives 16 steps of 2, then 11 steps of
			// 3, so _maxY becomes 33.
			int steps = (int)speedsDif;
			int maxsteps = 12;
			int stepSize = 1;
			while( steps > maxsteps )
			{
				stepSize++;
				float nfs = (stepSize + speedsDif)/stepSize;
				steps = (int)nfs; 
				_maxY = _minY + steps*stepSize;
			}
			int stepY = _gridBounds.height()/steps;
			int x, y;
			_paint.setColor(0x66000000);
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits(2);
			nf.setGroupingUsed(true);
			_textPaint.setTextSize(_smallTextSize*_zoomFactor);
			_textPaint.setColor(0xbb101010);
			x = _gridBounds.left;
			// Half the ascent centres each label on its line; the bottom label sits on the grid
			// bottom without the shift.
			float yOff = -_textPaint.ascent()/2.0f;
			for( int i = 0; i < steps; i++ )
			{
				if( i > 0 )
				{
					y = i*stepY;
					y = _gridBounds.bottom - y;
					canvas.drawLine(_gridBounds.left, y, _gridBounds.right, y, _paint);
					y += yOff;
				}
				else
					y = _gridBounds.bottom;
				// Labels run from _minY up to _minY plus (steps minus one) step sizes; the top
				// edge of the grid is the frame and has no label.
				String s = nf.format(_minY + stepSize*i);
				_textPaint.getTextBounds(s, 0, s.length(), _tmpRect);
				canvas.drawText(s, x - (_tmpRect.width() + margin), y, _textPaint);
			}
		}
	}
	
	private void initChartData() 
	{
		// X runs from 0 to the run distance, and Y is found from the samples and then padded.
		float distance = _data._distance;
		_minX = 0.0f;
		_maxX = distance;
		_minY = -1.0f;
		_maxY = -1.0f;
		int count = _paceTrack._arrayIndex + 1;
		for( int i = 0; i < count; i++ )
		{
			float speed = _paceTrack._speeds[i];
			// -1 marks a bound as not yet set, so speeds are taken to be non-negative.
			if( _minY < 0.0f )
				_minY = speed;
			else if( _minY > speed )
				_minY = speed;
			if( _maxY < 0.0f )
				_maxY = speed;
			else if( _maxY < speed )
				_maxY = speed;
		}
		// Pads by 2 on each side, truncates to whole numbers and floors the minimum at 0; samples
		// 10.5 to 18.3 give 8 to 20, or in US units 4 to 12 after multiplying by 0.6214 and
		// truncating.
		int max = (int)(_maxY + 2.0f);
		int min = (int)_minY - 2;
		if( min < 0 )
			min = 0;
		if( _bUSMetrics )
		{
			_maxY = (int)(max * 0.6214);
			_minY = (int)(min * 0.6214);
		}
		else
		{
			_maxY = max;
			_minY = min;
		}
		_stepX = _paceTrack._pieceDistance;
		_stepXPixels = _gridBounds.width()/count;
	}
	
	private void initpaceFunction()
	{
		_paceTrack = null;
		if( _data != null )
		{
			int paceID = _data._paceTrackID;
			try
			{
				float distance = _data._distance;
				// A distance that is not a standard one is passed on as -1.
				if( !Distance.isStandartDistance(distance) )
					distance = -1.0f;					
				
				final PaceData pdata = new PaceData();
				_paceTrack = new PaceTrack(distance);
				Context context = getContext();
				// If loading fails there is no track; if it succeeds the chart ranges are computed
				// from it.
				if( !pdata.loadPaceTrack(context, paceID, _paceTrack, distance) )
					_paceTrack = null;
				else
					initChartData();
			}
			catch( Throwable e ) 
			{ 
				_paceTrack = null;
			}
		}
	}
	
	private void drawGridFrame(Canvas canvas)
	{
		_paint.setStyle(Paint.Style.STROKE);
		_paint.setColor(0xff000000);
		// Left and bottom axes are drawn solid black, while the top and right edges are drawn
		// translucent.
		canvas.drawLine(_gridBounds.left, _gridBounds.top, _gridBounds.left, _gridBounds.bottom, _paint);
		canvas.drawLine(_gridBounds.left, _gridBounds.bottom, _gridBounds.right, _gridBounds.bottom, _paint);
		_paint.setColor(0x88000000);
		canvas.drawLine(_gridBounds.left, _gridBounds.top, _gridBounds.right, _gridBounds.top, _paint);
		canvas.drawLine(_gridBounds.right, _gridBounds.top, _gridBounds.right, _gridBounds.bottom, _paint);		
	}
	
	private void drawChartTitles(Canvas canvas)
	{
		int margin = (int)(dipToPix(TOP_MARGIN)*_zoomFactor);
		_textPaint.setTextSize(_bigTextSize*_zoomFactor);
		String text = "Speed Chart";
		_textPaint.getTextBounds(text, 0, text.length(), _tmpRect);
		// The title is centred with its top at the chart top, and the chart top then moves below
		// it.
		int y = (int)(_chartBounds.top - _textPaint.ascent());
		int x = _chartBounds.left + (_chartBounds.width() - _tmpRect.width())/2;
		_textPaint.setColor(0xbb101010);
		canvas.drawText(text, x, y, _textPaint);
		_chartBounds.top += _tmpRect.height() + margin;
		_textPaint.setTextSize(_smallTextSize*_zoomFactor);
		if( _bUSMetrics )
			text = "Speed (mil/h)";
		else
			text = "Speed (km/h)";
		_textPaint.getTextBounds(text, 0, text.length(), _tmpRect);
		// Leaves room left of the grid for the rotated Y-axis label, whose height becomes its
		// width after rotation, plus one margin.
		_gridBounds.left = _chartBounds.left + _tmpRect.height() + margin;
		_gridBounds.top = _chartBounds.top;
		_gridBounds.right = _chartBounds.right;
		_gridBounds.bottom = _chartBounds.bottom;
		// Rotating by -90 degrees about the anchor makes the label read bottom to top, centred
		// vertically by its width.
		x = (int)(_chartBounds.left - _textPaint.ascent());
		y = _chartBounds.top + (_chartBounds.height() + _tmpRect.width())/2;
		int state = canvas.save();
		canvas.rotate(-90.0f, x, y);
		_textPaint.setColor(0xbb101010);
		canvas.drawText(text, x, y, _textPaint);
		canvas.restoreToCount(state);
		// The width of "MMM" reserves space for the speed tick labels left of the grid; its height
		// plus a margin reserves room for the distance tick labels below it.
		text = "MMM";
		_textPaint.getTextBounds(text, 0, text.length(), _tmpRect);
		_gridBounds.left += _tmpRect.width();
		_gridBounds.bottom -= _tmpRect.height() + margin;
		
		text = "Distance (m)";
		_textPaint.getTextBounds(text, 0, text.length(), _tmpRect);
		x = _chartBounds.left + (_chartBounds.width() - _tmpRect.width())/2;
		// The X-axis title sits at the chart bottom, and the grid shrinks by its height.
		y = (int)(_chartBounds.bottom - _tmpRect.height() - _textPaint.ascent());
		canvas.drawText(text, x, y, _textPaint);
		_gridBounds.bottom -= _tmpRect.height();
	}
	
	/**
	 * Formats to at most two decimals with grouping; US mode multiplies by 0.6214, so 12.5 km/h
	 * shows as 7.77 mil/h.
	 */
	private String getAverageSpeedString()
	{
		String result;
		
		if( _data == null )
			result = "No Data";
		else
		{
			float speed = _data._averageSpeed;
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits(2); 
			nf.setGroupingUsed(true);
			if( _bUSMetrics )
			{
				speed *= 0.6214;
				result = nf.format(speed) + " mil/h";
			}
			else
			{
				result = nf.format(speed) + " km/h";
			}
		}
	
		return result;
	}

	/**
	 * Uses the same formatting and unit rules as the average speed.
	 */
	private String getTopSpeedString()
	{
		String result;
		
		if( _data == null )
			result = "No Data";
		else
		{
			float speed = _data._topSpeed;
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits(2); 
			nf.setGroupingUsed(true);
			if( _bUSMetrics )
			{
				speed *= 0.6214;
				result = nf.format(speed) + " mil/h";
			}
			else
			{
				result = nf.format(speed) + " km/h";
			}
			
		}
	
		return result;
	}
	
	/**
	 * The formatting of the run time is left to HistoryListData.makeTimeString.
	 */
	private String getTimeString()
	{
		String result;
		if( _data == null )
			result = "No Data";
		else
			result = HistoryListData.makeTimeString(_data._time);
		return result;		
	}
	
	private String getDistanceString()
	{
		String result;
		
		if( _data == null )
			result = "No Data";
		else
		{
			int distance = _data._distance;
			result = Distance.getDistanceString(distance);
		}
		return result;		
	}
}
