/*
 * Checks the level list against saved progress, locked and unlocked levels, the free-play lock and
 * the rating prompt that the list's opening triggers. Progress is written to the preferences
 * before the list opens, and the screen is then read back through its views and through log lines.
 * Dialogs are found with ShadowDialog and driven by clicking a button chosen by its exact text.
 * The rating tests prime the "apprater" preferences with a launch count and a first-launch time,
 * then watch when the prompt appears.
 */
package in.calredex.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import in.calredex.util.AppRater;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;


public class LevelsActivityTest extends GameTest {

	/**
	 * True when any line logged under the tag contains the text; log lines from earlier steps of
	 * the same test count too.
	 */
	static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	static Button button(Dialog dialog, String text) {
		// The Button with exactly this text anywhere in the dialog's window; null if there is
		// none.
		return (Button) find(dialog.getWindow().getDecorView(), text);
	}

	private static View find(View view, String text) {
		// Depth-first: a match on a view is returned before its children are searched, and the
		// first match in child order wins.
		if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void levelButtonsScoresAndAchievementsShowTheSavedProgress() {
		saved().edit().putBoolean("unlocked2", true).putBoolean("medal1", true).putInt("ribbon1", 2)
				.putInt("highscore1", 1400).putInt("highscore2", 500).putInt("OneOfThreeHighScore", 1200)
				.putInt("hints", 7).putInt("50s", 4).commit();
		LevelsActivity levels = openLevels();

		LevelButtonView first = levels.findViewById(R.id.lvl1);
		assertEquals(View.INVISIBLE, first.keychainImage.getVisibility());
		assertEquals("1", first.levelText.getText().toString());
		assertEquals(View.VISIBLE, first.medalImage.getVisibility());
		assertEquals(View.VISIBLE, first.ribbonImage.getVisibility());
		assertEquals(R.drawable.red_ribbon_small, imageOf(first.ribbonImage));
		assertTrue(first.picture.getBackground() != null);
		LevelButtonView second = levels.findViewById(R.id.lvl2);
		assertEquals(View.INVISIBLE, second.medalImage.getVisibility());
		assertEquals(View.INVISIBLE, second.ribbonImage.getVisibility());
		LevelButtonView third = levels.findViewById(R.id.lvl3);
		assertEquals(View.VISIBLE, third.keychainImage.getVisibility());
		assertFalse(third.isEnabled());

		// 1900 is the sum of the two level high scores, 1400 + 500, with the free-play 1200 shown
		// apart; 3100 is the total that gets submitted.
		assertEquals("1900 + 1200", textOf(levels, R.id.scoreValue));
		assertEquals("7", textOf(levels, R.id.hintsCount));
		assertEquals("4", textOf(levels, R.id.x2_count));
		// Which achievement ids appear for this progress is fixed by these checks: three are
		// logged and two are not.
		assertTrue(logged("Games", "score 3100 submitted to CgkIsrm977MXEAIQCA"));
		assertTrue(logged("Games", "CgkIsrm977MXEAIQAQ"));
		assertFalse(logged("Games", "CgkIsrm977MXEAIQAg"));
		assertTrue(logged("Games", "CgkIsrm977MXEAIQBA"));
		assertFalse(logged("Games", "CgkIsrm977MXEAIQBg"));
	}

	@Test
	public void anUnlockedLevelOpensItsFirstPictureAndALockedOneCannotBeTapped() {
		LevelsActivity levels = openLevels();
		// Level 2 is locked on a fresh launch, so clicking it starts nothing.
		click(levels.findViewById(R.id.lvl2));
		assertNull(shadowOf(levels).getNextStartedActivity());

		click(levels.findViewById(R.id.lvl1));
		GuessActivity guess = next(levels);
		Level first = ((LevelGameController) CitiesOfEuropeActivity.game).getLevel(1);
		assertSame(first.getPictures()[0], CitiesOfEuropeActivity.game.getCurrentPicture());
		assertEquals("LEVEL: 1", textOf(guess, R.id.level));
	}

	@Test
	public void freePlayIsLockedUntilTheThirdLevelOpens() {
		LevelsActivity levels = openLevels();
		click(levels.findViewById(R.id.freePlayButton));
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertTrue(texts(popup.getWindow().getDecorView()).contains("FREE PLAY"));
		button(popup, "OK").performClick();
		assertFalse(popup.isShowing());
		assertNull(shadowOf(levels).getNextStartedActivity());

		// Once unlocked3 is saved and the controller cleared, the list shows the open free-play
		// image and the button starts OneOfThreeActivity.
		saved().edit().putBoolean("unlocked3", true).commit();
		CitiesOfEuropeActivity.game = null;
		levels = openLevels();
		assertEquals(R.drawable.free_play_button, imageOf(levels.findViewById(R.id.freePlayButton)));
		click(levels.findViewById(R.id.freePlayButton));
		assertEquals(OneOfThreeActivity.class.getName(),
				shadowOf(levels).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theRatingPromptComesOnTheSeventhLaunchTwoDaysOnWithAPlayStore() {
		// The store package must be installed for the prompt to appear.
		installPackage("com.android.vending");
		SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
		// Six earlier launches, three days ago: opening the list is the seventh launch and more
		// than two days on.
		long threeDaysAgo = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
		rater.edit().putLong("launch_count", 6).putLong("date_firstlaunch", threeDaysAgo).commit();

		openLevels();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		button(prompt, "Remind me later").performClick();
		// Remind me later leaves launch_count at 1 instead of 7, so the prompt does not come back
		// on the next opening.
		assertEquals(1, rater.getLong("launch_count", 0));

		rater.edit().putLong("launch_count", 6).commit();
		openLevels();
		button(ShadowDialog.getLatestDialog(), "Rate Color Wheel Guessing Game").performClick();
		// Rating opens the store page for this package and stops the prompt for good.
		assertEquals("market://details?id=in.calredex.color",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		assertTrue(rater.getBoolean("dontshowagain", false));

		rater.edit().putBoolean("dontshowagain", false).putLong("launch_count", 6).commit();
		openLevels();
		button(ShadowDialog.getLatestDialog(), "No, thanks").performClick();
		assertTrue(rater.getBoolean("dontshowagain", false));
	}

	@Test
	public void launchesAreCountedAndThePromptWaitsForBothSevenLaunchesAndTwoDays() {
		installPackage("com.android.vending");
		SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// Seven launches within the first minute show no prompt, because the two days have not
		// passed.
		for (int i = 1; i <= 7; i++) {
			AppRater.app_launched(screen);
		}
		assertEquals(7, rater.getLong("launch_count", 0));
		assertTrue(rater.getLong("date_firstlaunch", 0) > System.currentTimeMillis() - 60000);
		assertNull(ShadowDialog.getLatestDialog());

		// With 5 launches and 49 hours gone, the sixth launch still shows nothing and the seventh
		// shows the prompt.
		rater.edit().putLong("launch_count", 5).putLong("date_firstlaunch", System.currentTimeMillis() - 49 * 3600 * 1000L).commit();
		AppRater.app_launched(screen);
		assertNull(ShadowDialog.getLatestDialog());
		AppRater.app_launched(screen);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
