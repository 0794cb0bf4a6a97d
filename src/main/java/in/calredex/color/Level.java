/*
 * Holds one level's pictures together with its unlocked, medal, ribbon and high-score state, which
 * readSavedData and saveData load from and store to SharedPreferences under keys ending in the
 * level number.
 */
package in.calredex.color;

import android.content.SharedPreferences;

public class Level {
	Picture[] pictures;
	private boolean unlocked;
	private boolean medal;
	private int ribbon;
	private int highScore;
	private int levelNumber;

	public Level(int levelNumber, Picture[] pictures){
		this.levelNumber = levelNumber;
		this.pictures = pictures;
	}
	
	public boolean isUnlocked() {
		return unlocked;
	}

	public void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}

	public boolean isMedal() {
		return medal;
	}

	public void setMedal(boolean medal) {
		this.medal = medal;
	}

	public int getRibbon() {
		return ribbon;
	}

	public void setRibbon(int ribbon) {
		this.ribbon = ribbon;
	}

	public int getHighScore() {
		return highScore;
	}

	public void setHighScore(int highScore) {
		this.highScore = highScore;
	}
	
	public int getLevelNumber(){
		return levelNumber;
	}
	
	public Picture[] getPictures(){
		return pictures;
	}

	/**
	 * Missing keys give defaults: only level 1 starts unlocked, and every level starts with no
	 * medal, ribbon 0 and high score 0; level 3's high score, for example, lives under highscore3.
	 */
	public void readSavedData(SharedPreferences savedData) {
		unlocked = savedData.getBoolean("unlocked"+levelNumber, levelNumber==1);
		medal = savedData.getBoolean("medal"+levelNumber, false);
		ribbon = savedData.getInt("ribbon"+levelNumber, 0);
		highScore = savedData.getInt("highscore"+levelNumber, 0);
	}

	/**
	 * All four values go through one editor and are written with commit, which blocks until
	 * stored; the keys must match those read in readSavedData.
	 */
	public void saveData(SharedPreferences savedData) {
		SharedPreferences.Editor editor = savedData.edit();
		editor.putBoolean("unlocked"+levelNumber, unlocked);
		editor.putBoolean("medal"+levelNumber, medal);
		editor.putInt("ribbon"+levelNumber, ribbon);
		editor.putInt("highscore"+levelNumber, highScore);
		editor.commit();
	}
}
