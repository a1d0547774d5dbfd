/*
 * A view that plots a PathTrace as a yellow polyline over a compass cross labelled N, S, E and W.
 * drawPath scales all points by one factor so the path keeps its aspect ratio and fills 80% of the
 * view, with y flipped so larger offsets draw higher. The start is marked with a red X and the end
 * with a blue circle. Sizes are given in dp and converted with the display density in init.
 */
package com.velmevel.autostopwatch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class TraceView extends View
{
	private static final int TEXT_SIZE			= 14;
	private static final int LINE_COLOR			= 0xffffc000; // yellow
	private static final int START_COLOR 		= 0xffa61010; // red
	private static final int END_COLOR 			= 0xff1f1bd2; // blue
	private static final int POINTS_OFFSET_START= 6;
	
	private Paint _paint 		= new Paint();
	private TextPaint _textpaint= new TextPaint();
	private PathTrace _trace	= null;
	private Rect _drawRect 		= new Rect();
	private Rect _tmpRect 		= new Rect();
	
	private float _scale		= 1.0f;
	private int _pointR			= POINTS_OFFSET_START;
	
	public TraceView(Context context)
	{
		super(context);
		init();
	}

	public TraceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	protected void init ()
	{
		// Draw area
		_paint.setAntiAlias(true);
		_paint.setColor(LINE_COLOR);
		_paint.setStrokeWidth(3.0f);
		_paint.setStyle(Paint.Style.STROKE);
		
		_scale = getContext().getResources().getDisplayMetrics().density;
		// Marker size in pixels, rounded; for density 2, 6 * 2 + 0.5 truncates to 12.
		_pointR = (int) ((float)POINTS_OFFSET_START * _scale + 0.5f);
		
		// text
		float textSize = (float)TEXT_SIZE * _scale + 0.5f;
		_textpaint.setAntiAlias(true);
		_textpaint.setColor(0x99202020);
		_textpaint.setTextSize(textSize);
		_textpaint.setStyle(Paint.Style.STROKE);
	}
	
	public void setPathTrace(PathTrace trace)
	{
		_trace = trace;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Any exception while drawing is discarded, so a bad trace leaves only what was drawn
		// before it.
		try
		{
		    super.onDraw(canvas);
			getDrawingRect(_drawRect);
			drawNESW(canvas);
			drawPath (canvas);
		}
		catch (Throwable e)
		{
			
		}
	}

	protected void drawNESW(Canvas canvas)
	{
		_textpaint.setColor(0x99202020);
		// Render the compass directions
		_textpaint.getTextBounds("W", 0, 1, _tmpRect);
		int textWidth 	= _tmpRect.width();
	    int textHeight 	= _tmpRect.height();
	    
	    int offsetX 	= _drawRect.left + (_drawRect.width() - textWidth) / 2;
	    int offsetY 	= _drawRect.top + (_drawRect.height()  - textHeight) / 2;
	    
	    // Render W, S, E, N
	    canvas.drawText("N", offsetX, textHeight + 2 + _drawRect.top, _textpaint);
	    canvas.drawText("S", offsetX, _drawRect.bottom - 5, _textpaint);
	    
	    canvas.drawText("E", _drawRect.right - (textWidth + 2), offsetY, _textpaint);
	    canvas.drawText("W", _drawRect.left + 5 , offsetY, _textpaint);
	    
	    // draw lines
	    int space = 2 * textHeight + 5;
	    int sizeW = _drawRect.right - _drawRect.left;
	    int sizeH = _drawRect.bottom - _drawRect.top;
	    int cX = _drawRect.left + sizeW/2;
	    int cY = _drawRect.top + sizeH/2;
	    
	    // The lines use a more transparent grey, and the label colour is restored afterwards for
	    // the next draw.
	    _textpaint.setColor(0x77202020);
	    
	    canvas.drawLine(_drawRect.left + space, cY, _drawRect.right - space, cY, _textpaint);
	    canvas.drawLine(cX, _drawRect.top + space, cX, _drawRect.bottom - space, _textpaint);	
	    
	    // Text color
	    _textpaint.setColor(0x99202020);
	}
	
	protected void drawPath (Canvas canvas)
	{
		if (_trace == null)
			return;
	
		int count = _trace.getPointsNumber();
		if (count <= 0)
			return;
		_paint.setColor(LINE_COLOR);
			
		if (count == 1) // a single point has no path to draw
		{
			// draw dot in the center of the view
			canvas.drawPoint((_drawRect.left + _drawRect.right) / 2, (_drawRect.top + _drawRect.bottom) / 2, _paint);
			return;
		}
		
		double mostLeft = _trace.getMostLeft();
		double mostRight = _trace.getMostRight();
		double mostTop = _trace.getMostTop();
		double mostBottom = _trace.getMostBottom();
		
		double width = mostRight - mostLeft;
		double height = mostBottom - mostTop;

		float magrinW = _drawRect.width() / 10;
		float magrinH = _drawRect.height() / 10;
		
		// The path fills 80% of each axis, leaving a 10% margin on every side. If one extent is
		// zero, that axis gives infinity and the other axis sets k; if both are, k is 0 and every
		// point sits at the first one.
		double kX = (_drawRect.width() * 4)/( 5.0 * width);
		double kY = (_drawRect.height() * 4)/( 5.0 * height);
		
		float maxDrawY = _drawRect.bottom;
		
		// Choosing the smaller factor keeps the whole path inside both axes. Example: a 500x400
		// view and a 100x50 path give kX = 4 and kY = 6.4, so k = 4 and the path spans 400x200 px.
		double k = kX;
		if (k > kY)
			k = kY;
		if (Double.isInfinite(k))
			k = 0;
		
		PathTrace.LocationPoint p = _trace.getPoint(0);
		
		float p1X = (float)(magrinW + (p._x - mostLeft) * k);
		// The y offset is subtracted from the bottom, so the point at getMostTop lands at the
		// bottom margin.
		float p1Y = maxDrawY - (float)(magrinH + (p._y - mostTop) * k);
		float startX = p1X;
		float startY = p1Y;
		
		for (int i = 1; i < count; i++)
		{
			p = _trace.getPoint(i);
			float p2X = (float)(magrinW + (p._x - mostLeft) * k);
			float p2Y = maxDrawY - (float)(magrinH + (p._y - mostTop) * k);
			
			canvas.drawLine(p1X, p1Y, p2X, p2Y, _paint);
			p1X = p2X;
			p1Y = p2Y;
		}
		_paint.setColor(START_COLOR);
		canvas.drawLine(startX - _pointR, startY - _pointR, startX + _pointR, startY + _pointR, _paint);
		canvas.drawLine(startX + _pointR, startY - _pointR, startX - _pointR, startY + _pointR, _paint);
		_paint.setColor(END_COLOR);
		// After the loop, p1X and p1Y hold the last point, where the end circle is drawn at two
		// thirds of the marker size.
		canvas.drawCircle(p1X, p1Y, (_pointR * 2)/ 3, _paint);
		_paint.setColor(LINE_COLOR);
	}
}
