/*
 * Holds three MediaPlayers for the background tracks, with a mute setting saved in shared
 * preferences. While muted the players are released and melodies is null, so play does nothing;
 * unmuting recreates them. currentTrack holds the index now playing, or -1 for none.
 */
package in.calredex.color;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

public class MusicPlayer extends WithRandom {

	private MediaPlayer[] melodies;
	private int currentTrack = -1;
	private boolean mute;
	private SharedPreferences savedData;
	
	

	public MusicPlayer(Context pContext) {
		savedData = pContext.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
		mute = savedData.getBoolean("music_muted", false);
		if(!mute) {
			init(pContext);
		}
	}

	public void play(int track) {
		// Asking for the current track does nothing; switching pauses the old track and restarts
		// the new one from its beginning.
		if(currentTrack != track) {
			if(melodies != null && melodies[track] != null) {
				if(currentTrack != -1) {
					melodies[currentTrack].pause();
				}
				melodies[track].seekTo(0);
				melodies[track].start();
				currentTrack = track;
			}
		}		
	}

	/**
	 * Returns whether the music is muted
	 */
	public boolean isMuted() {
		return mute;
	}

	public void setMute(Context pContext, boolean muted) {
		// An unchanged setting returns early, so players are not released or created twice.
		if(mute == muted) { 
			return; 
		}
		mute = muted;
		SharedPreferences.Editor editor = savedData.edit();
		editor.putBoolean("music_muted", mute);
		editor.commit();
		if(mute) {
			release();
		} else {
			init(pContext);
		}
	}
	
	private void init(Context pContext) {
		melodies = new MediaPlayer[3];
		melodies[0] = MediaPlayer.create(pContext, R.raw.music_loop);
		// Only track 0 loops; tracks 1 and 2 play once.
		melodies[0].setLooping(true);
		melodies[1] = MediaPlayer.create(pContext, R.raw.music_second_part);
		melodies[2] = MediaPlayer.create(pContext, R.raw.music);
		// Resetting to -1 lets the next play start a track even if it matches the one playing
		// before muting.
		currentTrack = -1;
	}

	public void release() {
		if(melodies != null) {
			for(MediaPlayer melody: melodies) {
				if(melody != null) {
					melody.release();
				}
			}
			// released players must not be used by play()
			melodies = null;
		}
	}
	
	
}
