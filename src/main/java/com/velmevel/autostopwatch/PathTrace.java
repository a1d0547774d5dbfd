package com.velmevel.autostopwatch;

import android.location.Location;

import java.util.ArrayList;

public class PathTrace 
{
	public static class LocationPoint
	{
		public double _x = 0;
		public double _y = 0;
	}

	protected static final long MIN_TIME = 5000;// do not check point if time difference from last one is less than 5 seconds	

	protected ArrayList<LocationPoint> _path = new ArrayList<LocationPoint>();
	protected double _mostLeft = 0;
	protected double _mostRight = 0;
	protected double _mostTop = 0;
	protected double _mostBottom = 0;
	protected long _lastAddTime = 0;

	protected Location _startLocation = null;

	public PathTrace()
	{}

	public void clear()
	{
		_path.clear();
		_mostLeft = 0;
		_mostRight = 0;
		_mostTop = 0;
		_mostBottom = 0;
		_lastAddTime = 0;
		_startLocation = null;
	}

	public boolean addPoint(Location location)
	{
		boolean ok = false;

		if (location != null)
		try
		{
			long time = location.getTime();
			// do not check point if time difference from last one is less than 5 sec
			if (time - _lastAddTime < MIN_TIME)
				;
			else
			{
				LocationPoint point = new LocationPoint();
				if (_path.size() <= 0) // this is the first point
				{
					_startLocation = location;
					_mostLeft = 0;
					_mostRight = 0;
					_mostTop = 0;
					_mostBottom = 0;
					point._x = 0;
					point._y = 0;
				}
				else
				{
					float distance = _startLocation.distanceTo(location);
					// get quadrant that current location fall in
					float angle = _startLocation.bearingTo(location);
					// convert angle to trigonometric angle and from degrees to radian
					angle = (float)(Math.PI * angle) / 180;
					angle = (float)(Math.PI / 2) - angle;
					if (angle < -2 * Math.PI)
						angle += 2 * Math.PI;
					if (angle > 2 * Math.PI)
						angle -= 2 * Math.PI;
					// get x and y using polar (trigonometric) coordinates
					point._y = (double)distance * Math.sin(angle);
					point._x = (double)distance * Math.cos(angle);
					// set left and width (right)
					if (point._x < _mostLeft)
						_mostLeft = point._x;
					else if (point._x > _mostRight)
						_mostRight = point._x;
					// set top and height (bottom)
					if (point._y < _mostTop)
						_mostTop = point._y;
					else if (point._y > _mostBottom)
						_mostBottom = point._y;
				}
				_lastAddTime = time;
				_path.add(point);
				ok = true;
			}
		} catch(Throwable t) {}
		return ok;
	}

	public int getPointsNumber()
	{
		return _path == null ? 0 : _path.size();
	}

	public LocationPoint getPoint(int index)
	{
		LocationPoint point = null;
		if (_path == null)
			;
		else if (index < 0 || index >= _path.size())
			;
		else
			point = _path.get(index);
		return point;
	}

	public double getMostLeft()
	{
		return _mostLeft;
	}
	public double getMostRight()
	{
		return _mostRight;
	}
	public double getMostTop()
	{
		return _mostTop;
	}
	public double getMostBottom()
	{
		return _mostBottom;
	}
}
