/*
 * Holds the running state of one level (score, right and wrong answers, questions left) and the
 * player's stock of hints and 50/50s, which is written to shared preferences on every change.
 * Subclasses fill currentGamePictures and currentPictureNumber, decide when to advance with
 * showNextPicture, and judge high scores and newly opened levels. citySelected reads the current
 * picture, so a subclass must set those fields before any answer is scored. The pictures pool is
 * static, so all controllers share it.
 */
package in.calredex.color;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

//-----------------------------------------------
//-----------------------------------------------
// The game controller stores among other things:
//    the scores of the current game
//    the saved data
//-----------------------------------------------
//-----------------------------------------------



   public abstract class GameController extends WithRandom {
	   
	   //-----------
	   // Data
	   // Module
	   //-----------
		
		private int countHints, count50s;
		public int getCountHints() { return countHints; }
		/**
		 * Commits at once, so every change to the hint count survives a restart; citySelected and
		 * decrementCountHints both go through here.
		 */
		public void setCountHints(int countHints) { 
			this.countHints = countHints;
			SharedPreferences.Editor editor = savedData.edit();
			editor.putInt("hints", countHints);
			editor.commit();
		}
		/**
		 * Besides spending a hint, this sets usedHint, which stays true until startNewLevel clears
		 * it.
		 */
		public void decrementCountHints() { 
			setCountHints(getCountHints() - 1);
			usedHint = true;
		}
		public int getCount50s() { return count50s; }
		public void setCount50s(int count50s) { 
			this.count50s = count50s; 
			SharedPreferences.Editor editor = savedData.edit();
			editor.putInt("50s", count50s);
			editor.commit();
		}
		public void decrementCount50s() { 
			setCount50s(getCount50s() - 1);
			used50 = true;
		}
		
		//---------------------
		// Scores for the game
		//---------------------
		
		protected int level;
		public boolean didUse50() { return used50; }
		public boolean didUseHint() { return usedHint; }
		public int getLevelNumber() { return level; }
		public int getCorrect() {  return correct;  }
		public int getWrong()   {  return wrong;    }
		public int getRemaining()
		                   { return remaining; }
		public int getScore()   {  return score;    }
		public boolean isCorrectAnswer() { return lastAnswerWasRight; }
		public boolean didGet50() { return got50; }		
		public boolean didGetHint() { return gotHint; }				
		public abstract boolean didJustGetHighScore();
		public abstract boolean didJustOpenNewLevel();
		
		protected int correct, wrong, remaining, score;
		protected boolean lastAnswerWasRight;
		protected boolean got50, gotHint;
		protected boolean used50, usedHint;
		
		//------------------------------------
		// Where the player is within the game
		//------------------------------------
		
		protected static PicturesPool pool;
		protected Picture[] currentGamePictures;
		protected int currentPictureNumber;
		
		//----------------------------------------------
		// Savable data - some saved here, some saved in
		//                levels that extend the class
		//----------------------------------------------
		
		protected SharedPreferences savedData;
		
   
		/**
		 * Stored counts are read with defaults of 5 hints and 3 50/50s when absent; the pool is
		 * built only by the first controller created, since it is static.
		 */
		public GameController(Context ctx) {
			savedData = ctx.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
			if (pool == null) {
				pool = new PicturesPool(ctx, RawData.pictures_data);
			}
	   	score = 0; correct = 0; wrong = 0; remaining = 10;
	   	countHints = savedData.getInt("hints", 5);
	   	count50s   = savedData.getInt("50s", 3);
		}
		
		
		/**
		 * Each answer uses up one of the 10 questions. A match ignores case under Locale.US and
		 * scores 100 points. Rewards follow the new correct count: at 3 a hint is added; at 15
		 * both a hint and a 50/50 are added, since 15 is a multiple of 3 and 5. got50 and gotHint
		 * are cleared first, so they show only this answer's rewards.
		 */
		public void citySelected(String city) {
    	got50 = false;
    	gotHint = false;
    	remaining--;
    	if (city.toUpperCase(Locale.US).equals(getCurrentPicture().getCity().toUpperCase(Locale.US))) {
   		  score = score + 100; correct++;
   		  lastAnswerWasRight = true;
    	} else {
    		wrong++;
    		lastAnswerWasRight = false;
    	}
    	// a hint every 3 correct answers, a 50/50 every 5
    	if (lastAnswerWasRight && correct % 3 == 0) {
    		setCountHints(getCountHints() + 1);
    		gotHint = true;
   	 	}
    	if (lastAnswerWasRight && correct % 5 == 0) {
    		setCount50s(getCount50s() + 1);
   			got50 = true;
    	}
		}
		

		public abstract void showNextPicture(Context ctx);
		/**
		 * Throws if the subclass has not set the array, or has left the index out of its range.
		 */
		public Picture getCurrentPicture() {
			return currentGamePictures[currentPictureNumber];
		}	
		
		
		/**
		 * Resets only the per-level score and flags; the hint and 50/50 stock carries across
		 * levels.
		 */
		public void startNewLevel(int level) {
			this.level = level;
			used50 = false; usedHint = false;
			correct = 0; wrong = 0; remaining = 10; score = 0;
	   	got50 = false; gotHint = false;
	   	used50 = false; usedHint = false;
			lastAnswerWasRight = false;
		}
		
	}
