package in.calredex.color;

import java.util.Random;

/**
 * This class can be used to be a parent of any other class that needs to use
 * randoms.
 */
public class WithRandom {

	/**
	 * Preferences file shared by subclasses; GameController, MusicPlayer and SoundPlayer
	 * keep their data there.
	 */
	protected static final String SHARED_PREFS_FILE = "color"; // which file to use for saved data
	/**
	 * static reference - all subclasses share the same generator
	 */
	protected static Random rnd = new Random();
}
