/*
 * Stores the speed series recorded for each run as CSV lines, each an ID followed by speeds, under
 * a header line. They sit in the same folder as the history on external storage, or in app-private
 * storage. Saving renames the current main file to the backup, writes a fresh main file with the
 * new series first and then copies the backup's lines after it. If anything fails, the backup is
 * renamed back. Loading scans only the main file for the first line whose ID matches and feeds its
 * values into a PaceTrack.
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
import java.util.StringTokenizer;

public class PaceData {

	private static final String FOLDER = "JoggingTracker";
	private static final String MAIN_FILE = "Paces.csv";
	private static final String BACKUP_FILE = "Paces.bak";

	public PaceData()
	{
	}

	/**
	 * An ID of 0 or a null track returns false before any file is opened. The distance is set on
	 * the track even when no line later matches, and the backup file is never consulted here.
	 */
	public boolean loadPaceTrack(Context context, int paceID, PaceTrack paceTrack, float distance)
	{
		if (paceID == 0 || paceTrack == null) return false;

		paceTrack.setDistance(distance);

		boolean result = false;

		// Load main file if exists
		InputStream inputStream = null;
		try	{ inputStream = getStreamForLoad(context, MAIN_FILE); } catch (Throwable e) { }
		if (inputStream != null) 
		{
			try	{ result = loadPaceTrack(inputStream, paceID, paceTrack); } catch (Throwable e) { }
		}

		return result;
	}

	/**
	 * The scan stops at the first matching ID. saveNewPace writes the newest series first, so with
	 * duplicate IDs the newest one wins.
	 */
	private boolean loadPaceTrack(InputStream inputStream, int paceID, PaceTrack paceTrack) throws IOException
	{
		InputStreamReader fr = new InputStreamReader(inputStream);
		BufferedReader br = new BufferedReader(fr);
		String stringRead = br.readLine();		// Read first line (header)
		boolean paceloaded = false;

		stringRead = br.readLine();
		while (stringRead != null)
		{
			if (loadPaceRecord(stringRead, paceID, paceTrack))
			{
				paceloaded = true;
				break;
			}
			stringRead = br.readLine();
		}
		br.close();

		return paceloaded;
	}

	/**
	 * The ID token is also passed to addSpeedFromFile, at index -1, and speeds follow at 0, 1 and
	 * so on. With paceID 7, the line "7,3.1,3.4" passes 7.0 at -1, 3.1 at 0 and 3.4 at 1. Any
	 * parse error returns false, so the caller moves on to the next line.
	 */
	private boolean loadPaceRecord(String stringRead, int paceID, PaceTrack paceTrack)
	{
		boolean result = false;
		try
		{
			StringTokenizer st = new StringTokenizer(stringRead, ",");
			String txt = null;
			int count = 0;
			while (st.hasMoreTokens()) 
			{
				txt = st.nextToken();
				if (count == 0)
				{
					if (Integer.valueOf(txt) != paceID) return false;	// Discard not needed records

					result = true;
				}

				float speed = Float.valueOf(txt); 
				paceTrack.addSpeedFromFile(count - 1, speed);
				count++;
			}
		}
		catch (Throwable e) { result = false; }	

		return result;
	}

	/**
	 * Works only in the app-private files directory. An existing target is deleted first so the
	 * rename does not collide with it.
	 */
	private void renameAppPrivateFile(Context context, String oldFileName, String newFileName)
	{
		File originalFile = context.getFileStreamPath(oldFileName);
		File newFile = new File(originalFile.getParent(), newFileName);
		if(newFile.exists())
			context.deleteFile(newFileName);
		originalFile.renameTo(newFile);
	}

	private FileInputStream renameToBakupAndGetStream(Context context) throws IOException	// Returns stream of the old main file (renamed to backup) or null if there is none
	{
		FileInputStream inputStream = null;
		String state = Environment.getExternalStorageState();

		// On external storage this returns null when the folder or the main file is missing, and
		// it deletes any older backup before renaming. In the private branch, openFileInput throws
		// when no backup exists, and save catches that as having no old records.
		if (Environment.MEDIA_MOUNTED.equals(state)) 
		{ 
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();

			File file;		

			path += "/" + FOLDER;
			file = new File(path);

			if (file.exists())
			{
				String backupPath = path + "/" + BACKUP_FILE;
				path += "/" + MAIN_FILE;

				file = new File(path);
				File backupFile = new File(backupPath);

				if (file.exists()) 
				{		
					if (backupFile.exists()) backupFile.delete();

					// Rename the main to backup
					file.renameTo(backupFile);

					// The stream is opened on the renamed file, so the old rows stay readable
					// while getStreamForSave recreates the main file.
					inputStream = new FileInputStream(backupFile);
				}
			}

		} 
		else 
		{ 
			renameAppPrivateFile(context, MAIN_FILE, BACKUP_FILE); // Rename the main to backup
			inputStream = context.openFileInput(BACKUP_FILE); 
		} 

		return inputStream;
	}	

	private void restoreOldFile(Context context)	// Reverts renaming main file to backup in renameToBakupAndGetStream()
	{
		try
		{
			// On external storage this acts only when a backup exists, and it deletes any partly
			// written main file before renaming the backup back.
			String state = Environment.getExternalStorageState();

			if (Environment.MEDIA_MOUNTED.equals(state)) 
			{ 
				String path = Environment.getExternalStorageDirectory().getAbsolutePath();	

				path += "/" + FOLDER;
				File file = new File(path);

				if (file.exists())
				{
					String mainPath = path + "/" + MAIN_FILE;
					String backupPath = path + "/" + BACKUP_FILE;

					File backupFile = new File(backupPath);
					File mainFile = new File(mainPath);

					if (backupFile.exists()) 
					{					
						// Delete new main file if present
						if (mainFile.exists()) mainFile.delete();

						// Rename back old main file
						backupFile.renameTo(mainFile);
					}
				}

			} 
			else 
			{ 
				renameAppPrivateFile(context, BACKUP_FILE, MAIN_FILE);// Rename back old main file
			} 
		}
		catch (Throwable e)	{ }
	}

	/**
	 * The main file is renamed before the output is opened because getStreamForSave deletes any
	 * existing file, which would otherwise destroy the old series. The result becomes true once
	 * the header and the new line are written and copying has been attempted.
	 */
	public boolean save(Context context, int paceID, PaceTrack paceTrack)
	{
		boolean result = false;

		// 1) Rename main file to backup (if needed) and get old main file stream
		InputStream originalMain = null;
		try	{ originalMain = renameToBakupAndGetStream(context); } catch (Throwable e) { }

		// 2) Open main stream
		OutputStream outputStream = null;
		try	{ outputStream = getStreamForSave(context, MAIN_FILE); } catch (Throwable e) { }
		if (outputStream == null)
		{
			restoreOldFile(context);
		}
		else			
		{	
			OutputStreamWriter writer = null;
			try
			{
				writer = new OutputStreamWriter(outputStream);

				saveHeader(writer);
				saveNewPace(writer, paceID, paceTrack);
				if (originalMain != null)
				{
					savePaces(writer, originalMain);
				}
				result = true;
			}
			catch (Throwable e)	
			{ 
				restoreOldFile(context);
			}
			finally
			{	
				try
				{
					writer.flush();
					writer.close();		
				}
				catch (Throwable ee) { }
			}
		}

		return result;
	}

	/**
	 * The lines counter starts at 1 for the header, so at most 299 old rows are copied, which
	 * together with the new row keeps the file at 300 records. An error while copying ends the
	 * copy quietly, and save still reports true.
	 */
	private void savePaces(OutputStreamWriter writer, InputStream originalMain) throws IOException
	{
		try
		{
			InputStreamReader fr = new InputStreamReader(originalMain);
			BufferedReader br = new BufferedReader(fr);
			String stringRead = br.readLine();	// Read header
			int lines = 1;

			if (stringRead != null)
			{
				stringRead = br.readLine();
				while (stringRead != null && lines < 300)	// Read old records from existing main file and save them
				{
					writer.write(stringRead);
					writer.write("\n");
					stringRead = br.readLine();
					lines++;
				}
				br.close();
			}
		}
		catch (Throwable e) {}
	}

	private void saveNewPace(OutputStreamWriter writer, int paceID, PaceTrack paceTrack) throws IOException
	{
		String txt = Integer.toString(paceID);
		txt += ",";
		writer.write(txt);		
		float speed = 0;
		// Speeds 0 to _arrayIndex are recorded. A distance run that ends exactly on a piece edge
		// leaves _arrayIndex one past the array, so the array size caps it.
		int len = Math.min(paceTrack._arrayIndex + 1, paceTrack._arraySize);
		// With _arrayIndex 4 and _arraySize 10, len is 5, and the line written is the ID followed
		// by speeds 0 to 4, the last one ending in a newline.
		for (int i = 0; i < len; i++)
		{
			speed = paceTrack._speeds[i];
			if (i < len - 1)
				txt = Float.toString(speed) + ",";
			else
				txt = Float.toString(speed) + "\n";				
			writer.write(txt);			
		}		
		// With no speeds the line is just the ID and a comma, and it still ends in a newline so
		// the copied rows start on lines of their own.
		if (len == 0) writer.write("\n");
	}

	private void saveHeader(OutputStreamWriter writer) throws IOException
	{
		writer.write("ID,PaceData\n");
	}	

	/**
	 * Same behavior as the History method of this name: it replaces the whole file, on external
	 * storage when mounted and in private storage otherwise.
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
	 * A missing external file returns null, and a missing private file throws. loadPaceTrack
	 * treats both as no pace data.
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
	 * Any thrown error is turned into a false result.
	 */
	public static boolean savePace(Context context, int paceID, PaceTrack paceTrack)
	{
		boolean result = false;
		try
		{		
			System.gc();	

			PaceData pace = new PaceData();
			result = pace.save(context, paceID, paceTrack);

			System.gc();		
		}
		catch (Throwable e) { result = false; }

		return result;
	}
}
