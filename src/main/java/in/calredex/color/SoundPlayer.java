/*
 * Plays short sound effects through a SoundPool and honours a mute flag saved in the shared
 * preferences file. The constructor reads the flag and loads the sounds only when unmuted. setMute
 * saves any change and then either releases the pool or rebuilds it, and playShortResource does
 * nothing while the pool is null.
 */
package in.calredex.color;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer extends WithRandom {
	private HashMap<Integer, Integer> mSounds;
	private SoundPool mShortPlayer = null;
	private SharedPreferences savedData;
	private boolean mute;

	public SoundPlayer(Context pContext) {
		savedData = pContext.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
		mute = savedData.getBoolean("sound_muted", false);
		if (!mute) {
			init(pContext);
		}
	}

	public boolean isMuted() {
		return mute;
	}

	public void setMute(Context pContext, boolean muted) {
		// Only a real change writes the preference and touches the pool, so repeated calls with
		// the same value never reload the sounds.
		if (mute != muted) {
			mute = muted;
			SharedPreferences.Editor editor = savedData.edit();
			editor.putBoolean("sound_muted", mute);
			editor.commit();
			if (mute) {
				release();
			} else {
				init(pContext);
			}
		}
	}

	public void playShortResource(int piResource) {

		if (mShortPlayer != null) {
			// Only the five resources loaded in init have an entry; the map turns a raw resource
			// id into the SoundPool sample id.
			int iSoundId = mSounds.get(piResource);
			mShortPlayer.play(iSoundId, .99f, .99f, 0, 0, 1);
		}

	}

	public void release() {

		if (mShortPlayer != null) {
			mShortPlayer.release();
			// Clearing the field makes later plays and a second release do nothing.
			mShortPlayer = null;
		}

	}

	public void init(Context pContext) {
		mSounds = new HashMap<Integer, Integer>();
		// At most four sounds play at once, on the music stream.
		mShortPlayer = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

		mSounds.put(R.raw.tap,
				Integer.valueOf(mShortPlayer.load(pContext, R.raw.tap, 1)));
		mSounds.put(R.raw.wrong,
				Integer.valueOf(mShortPlayer.load(pContext, R.raw.wrong, 1)));
		mSounds.put(R.raw.correct,
				Integer.valueOf(mShortPlayer.load(pContext, R.raw.correct, 1)));
		mSounds.put(
				R.raw.main_whoosh,
				Integer.valueOf(mShortPlayer.load(pContext, R.raw.main_whoosh,
						1)));
		mSounds.put(R.raw.ding,
				Integer.valueOf(mShortPlayer.load(pContext, R.raw.ding, 1)));

	}
}
