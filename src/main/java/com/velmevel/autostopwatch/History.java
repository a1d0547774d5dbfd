/*
 * Keeps the run history as a list of records, newest first, and stores it as a CSV file with a
 * header line. The file lives in a folder on external storage when that is mounted and in
 * app-private storage otherwise. saveRun is the usual entry point: it builds a fresh History,
 * loads the main file (falling back to the backup), inserts the new record at the front and
 * rewrites the main file. A load that succeeds from the main file also rewrites the backup first,
 * so the backup holds the history as it was before the newest run. Only the first MAX_HISTORY_SIZE
 * records are written, so the oldest drop off.
 */
package com.velmevel.autostopwatch;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

public class History {

	private static final String FOLDER = "JoggingTracker";
	private static final String MAIN_FILE = "JoggingTracker.csv";
	private static final String BACKUP_FILE = "JoggingTracker.bak";

	/**
	 * One history row. Its fields are in CSV column order: distance in meters, time in
	 * milliseconds and speeds in km/h, as the header written by saveHistory labels them.
	 */
	public static class RunData
	{
		String _date = null;
		int _distance = 0; 
		long _time = 0; 
		float _averageSpeed = 0; 
		float _topSpeed = 0;
		/**
		 * PaceData.loadPaceTrack returns false for ID 0, and rows holding only five columns keep
		 * this default.
		 */
		int _paceTrackID = 0;
	}

	/**
	 * Caps only what saveHistory writes. Loading accepts more rows, up to the separate limit in
	 * loadRecord.
	 */
	public static final int MAX_HISTORY_SIZE = 300;
	protected ArrayList<RunData> _data = null;

	/**
	 * Leaves _data null rather than empty, which getNumberOfRecords reports as 0 and save treats
	 * as nothing to write.
	 */
	private void clear()
	{
		try
		{
			if (_data != null)
			{
				_data.clear();
				_data = null;
			}

			System.gc();
		}
		catch (Throwable e) {}
	}

	/**
	 * Returns false when neither file can be opened. If reading the main file throws, the backup
	 * is tried. If no backup exists, loadHistory receives null, throws, and load returns false
	 * with the history cleared. A failure while reading the backup also clears the history and
	 * returns false.
	 */
	public boolean load(Context context)
	{
		boolean result = false;

		clear();

		// 1) Load main file if exists
		boolean bLoadedFromBackup = false;
		InputStream inputStream = null;
		try	{ inputStream = getStreamForLoad(context, MAIN_FILE); } catch (Throwable e) { }
		if (null == inputStream)
		{
			// 2) Load backup file if exists
			inputStream = null;
			try	{ inputStream = getStreamForLoad(context, BACKUP_FILE); } catch (Throwable e) { }
			if (inputStream != null)
			{
				bLoadedFromBackup = true;
			}
		}

		// 3) Get data from corresponding stream
		if (inputStream != null) 
		{
			boolean loadSucceeded = false;
			try 
			{
				loadHistory(inputStream);
				loadSucceeded = true;
			} 
			catch (Throwable e) 
			{
				if (bLoadedFromBackup)
				{
					clear();
					return result;
				}
			}

			// 4) If could not load from main file, try backup file if exists
			if (!loadSucceeded)
			{
				inputStream = null;
				try	{ inputStream = getStreamForLoad(context, BACKUP_FILE); } catch (Throwable e) { }
				if (inputStream != null)
				{
					bLoadedFromBackup = true;
				}

				try	
				{ 
					loadHistory(inputStream);
					loadSucceeded = true;
				} 
				catch (Throwable e) 
				{
					clear();
					return result;
				}
			}		

			if (loadSucceeded && !bLoadedFromBackup)
			{
				// This runs before saveRun adds its record, so the backup keeps the pre-run
				// history. save writes nothing when the loaded file held no rows.
				save(context, BACKUP_FILE);	// Update backup file if main file was ok
			}

			result = true;
		}

		return result;
	}

	/**
	 * The first readLine discards the header. A file holding only a header yields no records and
	 * leaves _data null.
	 */
	private void loadHistory(InputStream inputStream) throws IOException
	{
		InputStreamReader fr = new InputStreamReader(inputStream);
		BufferedReader br = new BufferedReader(fr);
		String stringRead = br.readLine();
		stringRead = br.readLine();
		while (stringRead != null)
		{
			loadRecord(stringRead);
			stringRead = br.readLine();
		}
		br.close();
	}

	/**
	 * Rows past 5000 are ignored. A row needs at least five comma-separated tokens to be kept, and
	 * a token that fails to parse drops the whole row through the catch.
	 */
	private void loadRecord(String stringRead)
	{
		try
		{
			if (_data == null)
			{
				_data = new ArrayList<RunData> ();
			}

			if (_data.size() > 5000) return;

			StringTokenizer st = new StringTokenizer(stringRead,
					",");

			String txt = null;
			RunData data = new RunData();
			int count = 0;
			while (st.hasMoreTokens()) {
				txt = st.nextToken();

				switch (count)
				{
				case 0: data._date = txt; break;
				case 1: data._distance = Integer.valueOf(txt); break;
				case 2: data._time = Long.valueOf(txt); break;
				case 3: data._averageSpeed = Float.valueOf(txt); break;
				case 4: data._topSpeed = Float.valueOf(txt); break;
				case 5: data._paceTrackID = Integer.valueOf(txt); break;
				}				

				count++;
			}

			if (count >= 5)
			{
				_data.add(data);
			}
		}
		catch (Throwable e) {}		
	}

	/**
	 * Returns false without touching the file when there are no records, so an empty history never
	 * replaces an existing file.
	 */
	public boolean save(Context context, String fileName)
	{
		boolean result = false;
		if (_data == null || _data.isEmpty()) return result;

		OutputStream outputStream = null;
		try	{ outputStream = getStreamForSave(context, fileName); } catch (Throwable e) { }
		if (outputStream != null) 
		{
			try
			{
				saveHistory(outputStream);
				result = true;
			}
			catch (Throwable e) {}
		}
		return result;
	}

	private void saveHistory(OutputStream outputStream) throws IOException 
	{
		if (_data == null) return;
		if (outputStream == null) return;

		OutputStreamWriter writer = null;

		try
		{
			writer = new OutputStreamWriter(outputStream);

			int len = _data.size();
			// Records are newest first because addRecord inserts at index 0, so this cap drops the
			// oldest ones.
			if (len > MAX_HISTORY_SIZE) len = MAX_HISTORY_SIZE;

			writer.write("Date,Distance (meters),Time (miliseconds),Average Speed (km/h),Top Speed (km/h),Pace record ID\n");

			RunData record = null;
			for (int i = 0; i < len; i++) 
			{
				record = _data.get(i);
				if (record != null)
					writeRunData(writer, record);
			}
		}
		finally
		{	
			writer.flush();
			writer.close();		
		}
	}

	/**
	 * Column order matches the header line. The date from curentDate contains no commas, so it
	 * stays a single field when read back.
	 */
	private void writeRunData(OutputStreamWriter writer, RunData record)
	{
		try 
		{
			String txt = record._date + ",";
			writer.write(txt);

			txt = Integer.toString(record._distance);
			txt += ",";
			writer.write(txt);

			txt = Long.toString(record._time);
			txt += ",";
			writer.write(txt);

			txt = Float.toString(record._averageSpeed);
			txt += ",";
			writer.write(txt);		

			txt = Float.toString(record._topSpeed);
			txt += ",";
			writer.write(txt);	

			txt = Integer.toString(record._paceTrackID);
			txt += "\n";
			writer.write(txt);			

		} 
		catch (Throwable e) {}
	}

	/**
	 * On mounted external storage this creates the folder if needed, then deletes and recreates
	 * the file, so each save replaces the whole file. Otherwise it deletes the app-private file
	 * and reopens it in private mode.
	 */
	private OutputStream getStreamForSave(Context context, String fileName) throws IOException
	{
		String state = Environment.getExternalStorageState();
		OutputStream strOutput = null;

		if (Environment.MEDIA_MOUNTED.equals(state)) 
		{ 
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();

			File file;

			// Make dir
			path += "/" + FOLDER;
			file = new File(path);
			if (!file.exists()) file.mkdir(); 

			// Create the new file
			path += "/" + fileName;
			file = new File(path);
			if (file.exists()) 
				file.delete();

			file.createNewFile();

			strOutput = new FileOutputStream(file);

		} 
		else 
		{ 
			try { context.deleteFile(fileName); } catch (Throwable e) {}
			strOutput = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		} 

		return strOutput;
	}

	/**
	 * A missing external file returns null, while a missing app-private file makes openFileInput
	 * throw. load treats both cases as the file being absent.
	 */
	private InputStream getStreamForLoad(Context context, String fileName) throws IOException
	{
		String state = Environment.getExternalStorageState();
		InputStream strInput = null;

		if (Environment.MEDIA_MOUNTED.equals(state)) 
		{ 
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();

			File file;

			// Build the file path
			path += "/" + FOLDER + "/";
			path += fileName;

			file = new File(path);

			if (file.exists()) 
			{				
				file.createNewFile();
				strInput = new FileInputStream(file);
			}
		} 
		else 
		{ 
			strInput = context.openFileInput(fileName); 
		} 

		return strInput;
	}	

	/**
	 * The dd/MM/yyyy form has no commas, so loadRecord reads it back as one token.
	 */
	public String curentDate()
	{
		Calendar cal = Calendar.getInstance(); 

		SimpleDateFormat sdf; 	
		sdf = new SimpleDateFormat("dd/MM/yyyy"); 
		return sdf.format(cal.getTime());
	}

	/**
	 * Inserts at index 0 so the list stays newest first. The distance is truncated to whole
	 * meters, so 1609.9 is stored as 1609.
	 */
	public RunData addRecord(float pathDistance, long time, float averageSpd, float topSpeed, int paceTrackID)
	{
		if (_data == null)
		{
			_data = new ArrayList<RunData> ();
		}

		RunData data = new RunData();
		data._date = curentDate();
		data._distance = (int) pathDistance;
		data._time = time;
		data._averageSpeed = averageSpd;
		data._topSpeed = topSpeed;
		data._paceTrackID = paceTrackID;

		_data.add(0, data);

		return data;
	}

	/**
	 * Runs of 200 m or less are not recorded and return null, and any thrown error also returns
	 * null. The new record is returned even when save reports false, because save's result is not
	 * checked.
	 */
	public static RunData saveRun(Context context, float pathDistance, long time, float averageSpd, float topSpeed, int paceTrackID)
	{
		if (pathDistance <= 200) return null;

		RunData data = null;
		try
		{		
			System.gc();	

			// Get correct top speed
			if (topSpeed < averageSpd) topSpeed = averageSpd;

			// Load history, add record, save history
			History history = new History();
			history.load(context);
			data = history.addRecord(pathDistance, time, averageSpd, topSpeed, paceTrackID);
			history.save(context, History.MAIN_FILE);

			System.gc();		
		}
		catch (Throwable e) { data = null; }

		return data;
	}

	public int getNumberOfRecords()
	{
		return (_data == null) ? 0 : _data.size();
	}

	public RunData getRecord(int index)
	{
		// Returns null for a negative or too-large index, and for a history that was never loaded
		// or is empty.
		if (index < 0 || _data == null || index >= _data.size()) return null;

		return _data.get(index);
	}
}
