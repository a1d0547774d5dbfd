package com.velmevel.autostopwatch;

public class PaceTrack 
{
	protected float[] _speeds = null;
	protected int _arraySize = 0;
	protected float _distance = 0;
	protected float _pieceDistance = 0;

	protected int _agregatedSpeeds = 0;
	protected float _agregator = 0;
	protected int _arrayIndex = 0;
	
	public PaceTrack(float distance)
	{
		setDistance(distance);
	}

	public void setDistance(float distance)
	{
		_arrayIndex = 0;
		_distance = distance;
		// normal distance (greater than 1000m): one point per 50m
		// short distance: one point per 30m
		if (distance <= 0)
		{
			_pieceDistance = 50;
			_arraySize = 1000;	
		}
		else
		{
			if (distance <= 1000)
				_pieceDistance = 30;
			else
				_pieceDistance = 50;
			_arraySize = (int)((_pieceDistance + _distance - 1) / _pieceDistance); // div upper integer
		}
		_speeds = new float[_arraySize];
	}
	
	public void clear()
	{
		_arrayIndex = 0;
		_distance = 0;
		_speeds = null;
		_pieceDistance = 0;
		_arraySize = 0;
		_agregatedSpeeds = 0;
		_agregator = 0;
	}

	private void addAgregator(int index)
	{
		// after each 50 meters (or 30) if there is some speed collected add it (agregated) to speed array
		if (_agregatedSpeeds > 0 && index < _arraySize)
			_speeds[index] = _agregator / _agregatedSpeeds;
	}

	// @param speed : added speed
	// @param pathSoFar : distance passed so far from start = 0
	public void addSpeed(float speed, float pathSoFar)
	{
		try
		{
			if (_arraySize > 0)
			{
				int index = (int)(pathSoFar / _pieceDistance);
				if (index == _arrayIndex)
				{
					// 50 m (30m) is not passed so far, add speed to agregator
					_agregator += speed;
					_agregatedSpeeds++;
				}
				else if (index > _arrayIndex)
				{
					// 50 m (30 m) passed (trace point id will be incremented from last trace piece initial point)
					// first fill last array speed , in order do not leave the hole between points
					addAgregator(_arrayIndex);
					// clear agregator
					_agregator = 0;
					_agregatedSpeeds = 0;
					// then add last speed to agregator for this corresponding 50.(30) meters fragment
					_agregator += speed;
					_agregatedSpeeds++;
					// check if more than 1 point was passed (eg. 105 or 160 meters distance will add 2 or more points)
					while (index > _arrayIndex + 1)
					{
						_arrayIndex++;
						addAgregator(_arrayIndex);
					}
					//make the current point id effective size
					_arrayIndex = index;
				}
			}
		}
		catch(Throwable err)
		{}
	}
	
	protected void addSpeedFromFile(int index, float speed)
	{
		if (index >= 0 && index < _speeds.length)
		{
			_speeds[index] = speed;
			_arrayIndex = index;
		}
	}

	public void finalize()
	{
		try
		{
			if (_agregatedSpeeds > 0)
				addAgregator(_arrayIndex);
			_agregator = 0;
			_agregatedSpeeds = 0;
		} catch(Throwable t) {}
	}

	
}
