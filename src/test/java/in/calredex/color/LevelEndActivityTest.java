/*
 * Plays whole levels on screen and checks the end screen's count-up, badges and outcome text, then
 * checks how finishing a level scores and stores the high score. playLevel reuses the
 * guessing-screen helpers and returns the LevelEndActivity started after the tenth answer. The
 * count-up is awaited in real time before anything is read. The last test drives
 * LevelGameController alone, so the bonus arithmetic is seen without the screens.
 */
package in.calredex.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LevelEndActivityTest extends GameTest {

	/** Plays level 1 on screen, the first `right` answers right and the rest wrong. */
	static LevelEndActivity playLevel(int right, boolean withHint) {
		// Clearing the shared controller makes each play start a new level, built from the saved
		// progress, instead of continuing the last one.
		CitiesOfEuropeActivity.game = null;
		GuessActivity guess = GuessActivityTest.startLevel(1);
		if (withHint) {
			click(guess.btnHint);
		}
		for (int i = 0; i < 10; i++) {
			GuessActivityTest.answer(guess, i < right);
			guess.button.performClick();
			if (i < 9) {
				guess = next(guess);
			}
		}
		return next(guess);
	}

	/** Lets the score count up, in real time, until Continue shows. */
	static void waitForContinue(LevelEndActivity end) throws InterruptedException {
		View button = end.findViewById(R.id.continue_button2);
		// At most 500 rounds of 20 ms, about 10 seconds of wall time, each also running the looper
		// for 20 ms, before the assertion fails.
		for (int i = 0; i < 500 && button.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(20);
			wait(20);
		}
		assertEquals(View.VISIBLE, button.getVisibility());
	}

	@Test
	public void aPerfectLevelCountsUpAwardsRibbonAndMedalAndTheListShowsThem() throws Exception {
		LevelEndActivity end = playLevel(10, false);
		waitForContinue(end);
		assertEquals("10 of 10 colors guessed correctly", textOf(end, R.id.header));
		// 1400 for ten right without a hint; the controller test below gets 1300 for ten right
		// after spending a hint.
		assertEquals("1400", textOf(end, R.id.score));
		assertEquals(View.VISIBLE, end.findViewById(R.id.two_badges).getVisibility());
		assertEquals(R.drawable.hundred, imageOf((ImageView) end.findViewById(R.id.badge1)));
		assertEquals(R.drawable.excellent, imageOf((ImageView) end.findViewById(R.id.corner)));

		end.findViewById(R.id.continue_button2).performClick();
		assertTrue(end.isFinishing());
		assertEquals(1400, saved().getInt("highscore1", 0));
		// Reopening the level list shows the ribbon, the medal and the new 1400 score on level 1.
		LevelsActivity levels = openLevels();
		LevelButtonView first = levels.findViewById(R.id.lvl1);
		assertEquals(View.VISIBLE, first.medalImage.getVisibility());
		assertEquals(R.drawable.red_ribbon_small, imageOf(first.ribbonImage));
		assertEquals("1400", textOf(levels, R.id.scoreValue));
		assertTrue(LevelsActivityTest.logged("StartApp", "interstitial shown"));
	}

	@Test
	public void withoutAPrizeTheOutcomeShowsTheUnlockedLevelOrEncouragement() throws Exception {
		LevelEndActivity end = playLevel(7, true);
		waitForContinue(end);
		assertEquals("700", textOf(end, R.id.score));
		assertEquals(View.VISIBLE, end.findViewById(R.id.new_level_unlocked).getVisibility());

		// With the next level already open, 8 right with a hint are not told that they fall short.
		end = playLevel(8, true);
		waitForContinue(end);
		assertEquals("800", textOf(end, R.id.score));
		assertTrue(texts(end.findViewById(R.id.activity_levels_tooltipRelativeLayout)).isEmpty());

		end = playLevel(5, false);
		waitForContinue(end);
		assertEquals("500", textOf(end, R.id.score));
		assertTrue(texts(end.findViewById(R.id.activity_levels_tooltipRelativeLayout))
				.get(0).contains("you guessed only 5"));

		end = playLevel(9, true);
		waitForContinue(end);
		assertEquals(R.drawable.ninety, imageOf((ImageView) end.findViewById(R.id.single_badge)));
		// Nine right with a hint give 1100, against 1200 for nine right without one in the
		// controller test.
		assertEquals("1100", textOf(end, R.id.score));
	}

	@Test
	public void finishingAddsTheBonusesAndKeepsOnlyABeatenHighScore() {
		LevelGameController game = new LevelGameController(RuntimeEnvironment.getApplication());
		// Each pair holds the number of right answers and whether a hint was spent. The high score
		// becomes 1200, then 1300, stays at 1300 for an equal score and ignores the lower 700.
		int[][] plays = { { 9, 0 }, { 10, 1 }, { 10, 1 }, { 7, 1 } };
		int[] expected = { 1200, 1300, 1300, 1300 };
		for (int p = 0; p < plays.length; p++) {
			game.startNewLevel(1);
			if (plays[p][1] == 1) {
				game.decrementCountHints();
			}
			for (int i = 0; i < 10; i++) {
				// Setting the index directly answers every picture without screens; an empty name
				// counts as wrong.
				game.currentPictureNumber = i;
				game.citySelected(i < plays[p][0] ? game.getCurrentPicture().getCity() : "");
			}
			game.finishLevel();
			assertEquals(expected[p], saved().getInt("highscore1", 0));
		}
		assertEquals(700, game.getScore());
		assertFalse(game.didUse50());
	}
}
