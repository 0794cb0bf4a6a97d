/*
 * Exercises the guessing screen both on screen and through the level controller and picture model
 * directly. The screen tests go menu, level list, level button, GuessActivity; they answer by
 * tapping a name inside the names container, press the main button, then open whatever screen the
 * activity started. Bonus and unlock expectations are read back from the saved preferences, which
 * the game writes as it scores. The controller tests build a LevelGameController on the
 * application context, advance currentPictureNumber by hand and call citySelected, so no screens
 * are involved.
 */
package in.calredex.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class GuessActivityTest extends GameTest {

	/**
	 * Only 1 selects the first level button; any other number clicks the second one.
	 */
	static GuessActivity startLevel(int level) {
		LevelsActivity levels = openLevels();
		click(levels.findViewById(level == 1 ? R.id.lvl1 : R.id.lvl2));
		return next(levels);
	}

	/** Lifts a finger on the right name, or on a wrong one. */
	static void answer(GuessActivity guess, boolean right) {
		// Names are shown in upper case, so the city is converted with the US locale before it is
		// compared.
		String city = CitiesOfEuropeActivity.game.getCurrentPicture().getCity().toUpperCase(Locale.US);
		for (TextView name : guess.cities) {
			// Taps the first visible name whose match with the city equals `right`: the correct
			// name when true, the first visible wrong one when false. Hidden names, such as those
			// removed by 50:50, are skipped; if none fits, nothing is tapped.
			if (name.getVisibility() == View.VISIBLE && city.equals(name.getText().toString()) == right) {
				tap(guess.citiesContainer, name);
				return;
			}
		}
	}

	static Set<String> visibleNames(GuessActivity guess) {
		Set<String> names = new HashSet<String>();
		for (TextView name : guess.cities) {
			if (name.getVisibility() == View.VISIBLE) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	@Test
	public void answeringShowsTheResultScoreProgressAndBonuses() {
		GuessActivity guess = startLevel(1);
		assertEquals(4, guess.cities.length);
		assertEquals(4, visibleNames(guess).size());
		answer(guess, true);
		assertEquals(View.GONE, guess.guessingPanel.getVisibility());
		assertEquals(View.VISIBLE, guess.resultsPanel.getVisibility());
		assertEquals("Correct! The color is", textOf(guess, R.id.the_city_is));
		assertEquals(CitiesOfEuropeActivity.game.getCurrentPicture().getCity().toUpperCase(Locale.US), textOf(guess, R.id.city));
		// Each correct answer adds 100; the wrong answer below leaves it at 100.
		assertEquals("SCORE: 100", textOf(guess, R.id.score));
		assertTrue(((LinearLayout) guess.findViewById(R.id.pie)).getChildAt(0) instanceof GraphicalView);
		// The circle counts the pictures played in this level: 1 here, 2 on the next screen.
		assertEquals("1", textOf(guess, R.id.level_circle));

		// The click starts a new GuessActivity; next() builds it from the recorded intent, so
		// `guess` has to be replaced before answering again.
		guess.button.performClick();
		guess = next(guess);
		answer(guess, false);
		assertEquals("Wrong! The color is", textOf(guess, R.id.the_city_is));
		assertEquals("SCORE: 100", textOf(guess, R.id.score));
		assertEquals("2", textOf(guess, R.id.level_circle));

		// After one wrong answer, correct counts 2 to 7 are checked. At 3 and 6 a hint is awarded
		// and the saved count becomes 5 + correct / 3, so 6 and then 7. At 5 the 50:50 count
		// reaches 4. At 7 level 2 unlocks. Any other count shows no big event.
		for (int correct = 2; correct <= 7; correct++) {
			guess.button.performClick();
			guess = next(guess);
			answer(guess, true);
			ImageView laurel = guess.findViewById(R.id.laurel);
			if (correct % 3 == 0) {
				assertEquals(R.drawable.laurel_hint_plus_one, imageOf(laurel));
				assertEquals(5 + correct / 3, saved().getInt("hints", 0));
			} else if (correct == 5) {
				assertEquals(R.drawable.laurel_double_down_plus_one, imageOf(laurel));
				assertEquals(4, saved().getInt("50s", 0));
			} else if (correct == 7) {
				assertEquals(View.VISIBLE, guess.newLevelUnlocked.getVisibility());
				assertEquals("you can now play level 2", textOf(guess, R.id.big_event_hint));
				assertTrue(saved().getBoolean("unlocked2", false));
			} else {
				assertEquals(View.GONE, guess.bigEvent.getVisibility());
			}
		}
	}

	@Test
	public void beatingAnEarlierScoreShowsTheHighScoreEvent() {
		// The first correct answer scores 100, which only equals the saved 100 and shows no event;
		// the second reaches 200 and beats it.
		saved().edit().putBoolean("unlocked2", true).putInt("highscore2", 100).commit();
		GuessActivity guess = startLevel(2);
		answer(guess, true);
		assertEquals(View.GONE, guess.newHighScore.getVisibility());
		guess.button.performClick();
		guess = next(guess);
		answer(guess, true);
		assertEquals(View.VISIBLE, guess.newHighScore.getVisibility());
	}

	@Test
	public void hintSpendsAPointAndShowsThePicturesHint() {
		GuessActivity guess = startLevel(1);
		click(guess.btnHint);
		assertEquals(CitiesOfEuropeActivity.game.getCurrentPicture().getHint(), guess.reminderText.getText().toString());
		assertEquals(View.INVISIBLE, guess.btnHint.getVisibility());
		assertEquals(4, saved().getInt("hints", 0));

		// With no hints saved and the controller cleared, the new level reads 0 and leaves the
		// hint button disabled.
		saved().edit().putInt("hints", 0).commit();
		CitiesOfEuropeActivity.game = null;
		assertFalse(startLevel(1).btnHint.isEnabled());
	}

	@Test
	public void fiftyFiftyLeavesTheRightNameAndOneWrongOne() {
		GuessActivity guess = startLevel(1);
		click(guess.btn50);
		Set<String> names = visibleNames(guess);
		assertEquals(2, names.size());
		assertTrue(names.contains(CitiesOfEuropeActivity.game.getCurrentPicture().getCity().toUpperCase(Locale.US)));
		assertEquals(2, saved().getInt("50s", 0));
		answer(guess, false);
		assertEquals("Wrong! The color is", textOf(guess, R.id.the_city_is));

		// Replayed, the picture keeps its two names, and a hint leaves the 50:50 button off.
		guess = startLevel(1);
		assertEquals(2, guess.cities.length);
		click(guess.btnHint);
		click(guess.btn50);
		assertFalse(guess.btn50.isEnabled());
		assertEquals(2, visibleNames(guess).size());
	}

	@Test
	public void continueShowsTheNextPictureAndAfterTheTenthTheLevelEnd() {
		GuessActivity guess = startLevel(1);
		// A level's pictures are served in a fixed order: the i-th shown is the same object as
		// pictures[i].
		Picture[] pictures = ((LevelGameController) CitiesOfEuropeActivity.game).getLevel(1).getPictures();
		for (int i = 0; i < 10; i++) {
			assertSame(pictures[i], CitiesOfEuropeActivity.game.getCurrentPicture());
			answer(guess, false);
			// On the tenth picture the label changes and the click starts LevelEndActivity, so
			// next() is not called for that one.
			assertEquals(i == 9 ? "FINISH THE LEVEL" : "CONTINUE", guess.button.getText().toString());
			guess.button.performClick();
			if (i < 9) {
				guess = next(guess);
			}
		}
		assertEquals(LevelEndActivity.class.getName(),
				shadowOf(guess).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAsksBeforeAbortingTheLevel() {
		GuessActivity guess = startLevel(1);
		// The first back press only opens a confirmation; NO closes it and the screen keeps
		// running.
		guess.onBackPressed();
		Dialog confirm = ShadowDialog.getLatestDialog();
		LevelsActivityTest.button(confirm, "NO").performClick();
		assertFalse(confirm.isShowing());
		assertFalse(guess.isFinishing());

		guess.onBackPressed();
		LevelsActivityTest.button(ShadowDialog.getLatestDialog(), "YES").performClick();
		assertTrue(guess.isFinishing());
		// Aborting with YES also sets the shared flag that allows an interstitial.
		assertTrue(CitiesOfEuropeActivity.nowIsAGoodTimeToDisplayAnInterstitial);
	}

	@Test
	public void answersMatchIgnoringCaseAndBonusesAreSaved() {
		LevelGameController game = new LevelGameController(RuntimeEnvironment.getApplication());
		game.startNewLevel(1);
		for (int i = 1; i <= 5; i++) {
			// The index is advanced by hand, as the screens would do; a lower-case city still
			// counts as correct.
			game.currentPictureNumber++;
			game.citySelected(game.getCurrentPicture().getCity().toLowerCase(Locale.US));
			assertTrue(game.isCorrectAnswer());
			// The hint comes on the 3rd correct answer and the 50:50 on the 5th: five answers give
			// 500, with 6 hints and 4 50:50s saved.
			assertEquals(i == 3, game.didGetHint());
			assertEquals(i == 5, game.didGet50());
		}
		assertEquals(500, game.getScore());
		assertEquals(6, saved().getInt("hints", 0));
		assertEquals(4, saved().getInt("50s", 0));
	}

	@Test
	public void theNextLevelOpensAtSevenCorrectButNeverPastTheLast() {
		LevelGameController game = new LevelGameController(RuntimeEnvironment.getApplication());
		// Level 3 reports the next level opening exactly at its 7th correct answer; level 4 never
		// reports one, even with 8 correct.
		for (int level : new int[] { 3, 4 }) {
			game.startNewLevel(level);
			for (int i = 1; i <= 8; i++) {
				game.currentPictureNumber++;
				game.citySelected(game.getCurrentPicture().getCity());
				assertEquals(level == 3 && i == 7, game.didJustOpenNewLevel());
			}
		}
		// A saved high score of 0 never triggers the event, while level 2's 200 is first beaten at
		// the third correct answer, with 300.
		saved().edit().putInt("highscore1", 0).putInt("highscore2", 200).commit();
		game = new LevelGameController(RuntimeEnvironment.getApplication());
		for (int level = 1; level <= 2; level++) {
			game.startNewLevel(level);
			for (int i = 1; i <= 3; i++) {
				game.currentPictureNumber++;
				game.citySelected(game.getCurrentPicture().getCity());
				assertEquals(level == 2 && i == 3, game.didJustGetHighScore());
			}
		}
	}

	@Test
	public void aPictureOffersFourNamesAndFiftyFiftyKeepsTheRightOne() {
		// For each of the first 40 data rows there are four distinct places, the city among them;
		// after remove2Alternatives two distinct places remain, still including the city.
		for (int row = 0; row < 40; row++) {
			Picture picture = new Picture(RuntimeEnvironment.getApplication(), row + 1, RawData.pictures_data[row]);
			List<String> places = picture.getPlacesList();
			assertEquals(4, places.size());
			assertEquals(4, new HashSet<String>(places).size());
			assertTrue(places.contains(picture.getCity()));
			picture.remove2Alternatives();
			assertEquals(2, picture.getPlacesList().size());
			assertTrue(picture.getPlacesList().contains(picture.getCity()));
			assertNotEquals(picture.getPlacesList().get(0), picture.getPlacesList().get(1));
		}
	}

	@Test
	public void levelPicturesRepeatOnlyOnceAllAreUsed() {
		// Five pictures drawn from five unused ones are all different; later draws return one of
		// the same five rather than null.
		CommonLevelPictures pictures = new CommonLevelPictures(1);
		Picture[] all = new Picture[5];
		for (int i = 0; i < 5; i++) {
			all[i] = new Picture(RuntimeEnvironment.getApplication(), i + 1, RawData.pictures_data[i]);
			pictures.addUnused(all[i]);
		}
		Set<Picture> drawn = new HashSet<Picture>();
		for (int i = 0; i < 5; i++) {
			drawn.add(pictures.getMeARandomUnusedPicture());
		}
		assertEquals(5, drawn.size());
		assertTrue(drawn.contains(pictures.getMeARandomUnusedPicture()));
		assertNotNull(pictures.getMeARandomUnusedPicture());
	}
}
