/*
 * Drives level-based play: the constructor builds one Level per row of RawData.levels, each
 * holding ten pictures from the pool, and restores its saved state. startNewLevel resets the
 * per-run flags and picture cursor. citySelected unlocks the following level and notes a beaten
 * high score. finishLevel adds the bonus and saves. The didJust methods each report their event
 * true only once per run.
 */
package in.calredex.color;

import android.content.Context;
import android.content.Intent;

public class LevelGameController extends GameController {

  /**
   * Indexed from 0, while level numbers are 1-based, so level n lives at levels[n - 1].
   */
  protected Level[] levels;

  private int currentHighScore; // Of the level
  protected boolean openedNewLevelThisLevel; // Is initialized with false in startNewLevel
  protected boolean gotHighScoreThisLevel; // Is initialized with false in startNewLevel
  protected boolean displayedTheNewLevel; // Is initialized with false in startNewLevel
  protected boolean displayedTheHighScore; // Is initialized with false in startNewLevel

  public LevelGameController(Context ctx) {
    super(ctx);

    levels = new Level[RawData.levels.length];
    for (int i = 0; i < RawData.levels.length; i++) {
      Picture[] levelPics = new Picture[10];
      for (int j = 0; j < 10; j++) {
        // RawData holds 1-based picture indexes, hence the minus one before asking the pool.
        levelPics[j] = pool.getMeAPictureByIndex(RawData.levels[i][j] - 1);
      }
      levels[i] = new Level(i + 1, levelPics);
      levels[i].readSavedData(savedData);
    }

  }

  public Level getLevel(int level) {
    return levels[level - 1];
  }

  public Level getCurrentLevel() {
    return levels[level - 1];
  }

  public int getTotalScore() {
    int total = 0;
    for (int i = 0; i < RawData.levels.length; i++) {
      total += levels[i].getHighScore();
    }
    return total;
  }

  @Override
  public void showNextPicture(Context ctx) {
    // The cursor starts at -1, so the first call shows picture 0. With ten pictures, the call made
    // while on picture 9 opens LevelEndActivity instead.
    if (currentPictureNumber + 1 == currentGamePictures.length) {
      Intent intent = new Intent(ctx, LevelEndActivity.class);
      ctx.startActivity(intent);
    } else {
      currentPictureNumber++;
      Intent intent = new Intent(ctx, GuessActivity.class);
      ctx.startActivity(intent);
    }

  }

  @Override
  public void startNewLevel(int level) {
    super.startNewLevel(level);

    openedNewLevelThisLevel = false;
    gotHighScoreThisLevel =  false;
    displayedTheHighScore = false;
    displayedTheNewLevel = false;

    currentGamePictures = levels[level - 1].getPictures();
    // Captured at the start of the run so finishLevel and citySelected compare against the old
    // best, not one updated mid-level.
    currentHighScore = levels[level - 1].getHighScore();
    currentPictureNumber = -1;
    displayedTheHighScore = false;
  }

  @Override
  public void citySelected(String city) {
    super.citySelected(city);

    // With level being 1-based, levels[level] is the following level, and the guard skips the last
    // level, which has none. The == 7 test fires only on the answer at which correct is exactly 7,
    // and nextLevelIsLocked stops a replay from unlocking again.
    if (level <= RawData.levels.length - 1 && nextLevelIsLocked() && correct == 7) {
      openedNewLevelThisLevel = true;
      levels[level].setUnlocked(true);
      saveLevel(level + 1);
    }

    // A first play, whose stored high score is 0, never counts as a new high score.
    if (currentHighScore > 0 && score > currentHighScore) {
      gotHighScoreThisLevel = true;
    }
  }

  public void finishLevel() {
    // Bonus example: 900 without helpers gives 900 + 200 + 100 = 1200. Calling this again in the
    // same run would add the bonus once more.
    int scoreBonus = 0;
    if (score == 1000)
      scoreBonus = 300;
    if (score == 900)
      scoreBonus = 200;
    if (!used50 && !usedHint)
      scoreBonus += 100;
    score += scoreBonus;

    // Stored only when better than the high score at the start, but the level is saved in either
    // case.
    if (score > currentHighScore) {
      levels[level-1].setHighScore(score);
    }
    saveLevel(level);
  }

  public boolean didOpenNewLevelThisLevel() {
    return openedNewLevelThisLevel;
  }

  public boolean didGetHighScoreThisLevel() {
    return gotHighScoreThisLevel;
  }

  @Override
  public boolean didJustOpenNewLevel() {
    // Returns true on the first call after the unlock and false afterwards, until startNewLevel
    // clears the flags.
    if (openedNewLevelThisLevel && !displayedTheNewLevel) {
      displayedTheNewLevel = true;
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean didJustGetHighScore() {
    if (gotHighScoreThisLevel && !displayedTheHighScore) {
      displayedTheHighScore = true;
      return true;
    } else {
      return false;
    }
  }

  public void saveLevel(int level) {
    levels[level - 1].saveData(savedData);
  }

   private boolean nextLevelIsLocked() {
     return !levels[level].isUnlocked();
   }
}
