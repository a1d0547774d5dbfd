/*
 * Plays short sound effects from raw resources through a SoundPool of up to five streams. load
 * registers a resource under an index the caller chooses, and play looks that index up, so each
 * sound must be loaded before it is played. release frees the pool.
 */
package com.velmevel.autostopwatch;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer
{
	private SoundPool 				_soundPool;
	private HashMap<Integer, Integer>_soundPoolMap;
	private AudioManager 			_audioManager;
	// Context used to load sounds and reach the audio service
	private Context 				_context;
		
	public SoundPlayer(Context context)
	{
		_context = context;
		_soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		_soundPoolMap = new HashMap<Integer, Integer>();                        
		_audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public boolean play (int soundIndex, boolean bUseSystemVolume)
	{
		boolean bPlaying = false;
		
		Integer id = _soundPoolMap.get(soundIndex);
		
		if (id != null)
		{
			float volume = 1.0f;
			if (bUseSystemVolume)
			{
				// Scales playback to the music stream's current level as a fraction of its
				// maximum; for example, level 5 of 15 gives about 0.33.
				volume = _audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				volume = volume / _audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			}
			int soundID = _soundPool.play(id, volume, volume, 1, 0, 1f);
			// SoundPool returns stream id 0 when playback fails, so only a nonzero id counts as
			// playing.
			if (soundID != 0)
				bPlaying = true;
		}
		
		return bPlaying;
	}
	

	public void load (int indexID, int resourceID)
	{
		_soundPoolMap.put(indexID,  _soundPool.load(_context, resourceID, 1));
	}	

	public void release()
	{
		_soundPool.release();
	}
}
