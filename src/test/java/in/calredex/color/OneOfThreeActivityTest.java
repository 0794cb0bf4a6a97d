/*
 * Plays the free-play one-of-three picture round under Robolectric. Each round is opened from the
 * levels screen after its unlock flag is stored. The tests check the vertical city label, scoring
 * across rounds, the 50/50 helper, the end screen and back handling, and how pictures are drawn.
 * Scores and counters are read back from the saved preferences after each step.
 */
package in.calredex.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode has views measured and laid out with real sizes, which the check that the
 * city label is taller than it is wide depends on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OneOfThreeActivityTest extends GameTest {

	static OneOfThreeActivity openFreePlay() {
		// The unlock flag is committed before the levels screen opens, so that screen starts with
		// the flag already set.
		saved().edit().putBoolean("unlocked3", true).commit();
		LevelsActivity levels = openLevels();
		click(levels.findViewById(R.id.freePlayButton));
		return next(levels);
	}

	@Test
	public void rightPicturesCarryTheScoreAndAWrongOneEndsTheGame() {
		OneOfThreeActivity round = openFreePlay();
		VerticalTextView label = round.findViewById(R.id.city);
		assertEquals(round.city, label.getText().toString());
		assertTrue("written vertically: " + label.getWidth() + "x" + label.getHeight() + " " + label.getMeasuredWidth() + "x" + label.getMeasuredHeight(), label.getHeight() > label.getWidth());
		assertEquals(3, visibleThumbnails(round));

		// A right pick followed by a one-second wait ends this round. The high score reads 100 and
		// the next round shows the carried score.
		round.thumbnailContainers.get(round.rightIndex).performClick();
		wait(1000);
		assertEquals(100, saved().getInt("OneOfThreeHighScore", 0));
		assertTrue(round.isFinishing());
		round = next(round);
		assertEquals("SCORE: 100", textOf(round, R.id.current_score));

		// The x2 helper hides one wrong picture, so two stay visible and the right one is among
		// them. The stored "50s" count reads 2 afterwards.
		click(round.findViewById(R.id.x2_layout));
		assertEquals(2, visibleThumbnails(round));
		assertEquals(View.VISIBLE, round.thumbnailContainers.get(round.rightIndex).getVisibility());
		assertEquals(2, saved().getInt("50s", 0));

		// A second right pick adds another 100, which gives 200.
		round.thumbnailContainers.get(round.rightIndex).performClick();
		wait(1000);
		round = next(round);
		assertEquals("SCORE: 200", textOf(round, R.id.current_score));
		// Adding 1 modulo 3 always gives a different index in 0..2, so this is a wrong pick. For
		// example, a right index of 2 clicks index 0.
		round.thumbnailContainers.get((round.rightIndex + 1) % 3).performClick();
		wait(1000);
		assertEquals("SCORE: 200", textOf(round, R.id.end_score));
		// The label reads "HIGH SCORE" because 200 beats the stored 100.
		assertEquals("HIGH SCORE", textOf(round, R.id.end_high_score));
		assertEquals(View.VISIBLE, round.findViewById(R.id.end_high_score).getVisibility());
		assertEquals(200, saved().getInt("OneOfThreeHighScore", 0));

		// Once the end screen is showing, one back press finishes the activity, and the levels
		// screen then shows "0 + 200".
		round.onBackPressed();
		assertTrue(round.isFinishing());
		assertEquals("0 + 200", textOf(openLevels(), R.id.scoreValue));
	}

	@Test
	public void backEndsTheGameAndASecondBackLeaves() {
		// The high score is preset to 500 so that the zero score here is not a new high, and the
		// end label reads "GAME OVER".
		saved().edit().putInt("OneOfThreeHighScore", 500).commit();
		OneOfThreeActivity round = openFreePlay();
		// The first back press only brings up the end screen and does not leave.
		round.onBackPressed();
		assertFalse(round.isFinishing());
		assertEquals(View.VISIBLE, round.findViewById(R.id.end_score).getVisibility());
		assertEquals("GAME OVER", textOf(round, R.id.end_high_score));
		round.onBackPressed();
		assertTrue(round.isFinishing());
	}

	@Test
	public void eachRoundHasThreePicturesAndOnlyTheIndexedOneIsTheNamedColour() throws Exception {
		OneOfThreeActivity round = openFreePlay();
		// The pictures list is private, so it is read through reflection after each draw.
		java.lang.reflect.Field field = OneOfThreeActivity.class.getDeclaredField("pictures");
		field.setAccessible(true);
		// The draws are random, so 200 of them are made to cover many different choices.
		for (int i = 0; i < 200; i++) {
			int right = round.initializePictureData();
			@SuppressWarnings("unchecked")
			java.util.List<Picture> pictures = (java.util.List<Picture>) field.get(round);
			assertEquals(3, pictures.size());
			for (int p = 0; p < 3; p++) {
				// The city is upper-cased before comparing because round.city is held in upper
				// case. Only the picture at the returned index may match it.
				assertEquals(p == right, pictures.get(p).getCity().toUpperCase().equals(round.city));
			}
		}
	}
}
