/*
 * Turns one history row into display strings for a list entry. Time becomes hours, minutes and
 * seconds text, distance becomes a standard label or a meter count, and speeds appear in km/h or
 * are converted to mil/h with at most two decimals.
 */
package com.velmevel.autostopwatch;

import java.text.NumberFormat;

public class HistoryListData {

	public HistoryListData(int dataID, String date, long time, float distance, float avgSpeed, float topSpeed, boolean bUSMetrics)
	{
		_dataID = dataID;
		_date = date;
		_time = makeTimeString(time);
		_distance = Distance.getDistanceStringF(distance);		

		// Uses the default locale, so decimal and grouping separators follow the device settings.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		nf.setGroupingUsed(true);

		float aspeed = avgSpeed;
		float tspeed = topSpeed;
		if (bUSMetrics)
		{
			// Multiplying km/h by 0.6214 gives the mil/h figure, so 10.5 km/h becomes 6.5247 and
			// then displays as "6.52 mil/h".
			aspeed = (float) (aspeed * 0.6214);
			tspeed = (float) (tspeed * 0.6214);

			_avgSpeed = nf.format(aspeed) + " mil/h";
			_topSpeed = nf.format(tspeed) + " mil/h";
		}
		else
		{
			_avgSpeed = nf.format(aspeed) + " km/h";
			_topSpeed = nf.format(tspeed) + " km/h";
		}
	}

	/**
	 * From one hour up, output stops at seconds with a trailing space: 3723456 ms gives "01h 02m
	 * 03s ". Below an hour, hundredths are appended instead: 83456 ms gives "01m 23s 45". For
	 * non-negative input, minutes are under 60 in both branches.
	 */
	public static String makeTimeString(long time)
	{
		int minutes = 0; 
		int seconds = 0; 
		long fraction = 0;	
		String minText = null;
		String secondsTxt = null;
		String fTxt = null;
		String htext = null;
		long remain = time;

		int hours = (int) (time / 60 / 60 / 1000);

		StringBuilder sb = new StringBuilder();

		if (hours > 0)
		{
			remain = time - (hours * 60 * 60 * 1000);
			htext = Integer.toString(hours);
			if (htext.length() < 2) htext = "0" + htext;
			sb.append(htext);
			sb.append("h ");

			minutes = (int) (remain / 60 / 1000);
			remain -= minutes * 60 * 1000;

			seconds = (int) (remain / 1000);
			remain -= seconds * 1000;
			fraction = remain;	

			minText = Integer.toString(minutes);
			if (minText.length() > 3)
				minText = minText.substring(minText.length() - 3, minText.length());
			else if (minText.length() < 2)
				minText = "0" + minText;
			sb.append(minText);
			sb.append("m ");

			secondsTxt = Integer.toString(seconds);
			if (secondsTxt.length() < 2) secondsTxt = "0" + secondsTxt;
			sb.append(secondsTxt);
			sb.append("s ");
		}
		else
		{		
			minutes = (int) (remain / 60 / 1000);
			remain -= minutes * 60 * 1000;

			seconds = (int) (remain / 1000);
			remain -= seconds * 1000;
			// Milliseconds become hundredths, so 456 becomes 45 and 7 becomes 0, which is padded
			// to "00".
			fraction = remain / 10;	

			minText = Integer.toString(minutes);
			if (minText.length() > 3)
				minText = minText.substring(minText.length() - 3, minText.length());
			else if (minText.length() < 2)
				minText = "0" + minText;
			sb.append(minText);
			sb.append("m ");

			secondsTxt = Integer.toString(seconds);
			if (secondsTxt.length() < 2) secondsTxt = "0" + secondsTxt;
			sb.append(secondsTxt);
			sb.append("s ");

			fTxt = Integer.toString((int)fraction);
			if (fTxt.length() < 2) fTxt = "0" + fTxt;	
			sb.append(fTxt);
		}

		return sb.toString();
	}

	String _date = null;
	String _distance = null;
	String _time = null;
	String _avgSpeed = null;
	String _topSpeed = null;
	int _dataID = -1; 
}
