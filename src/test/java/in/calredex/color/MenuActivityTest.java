/*
 * Checks the menu screen: the launcher opening, thumbnails fading in, the one-time tooltip and
 * sign-in, the sound and music switches, the finger tracking over menu items, the ads and
 * game-service screens, and MusicPlayer on its own. Touches go to the menu_items container at the
 * item's position, because the container, not each item, follows the finger. Tests that depend on
 * timing combine real sleeps with looper idling. The music test reaches MusicPlayer's private
 * players array by reflection to watch tracks being kept, released and rebuilt.
 */
package in.calredex.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

public class MenuActivityTest extends GameTest {

	@Test
	public void launcherOpensTheMenuWithThumbnailsFadingInAndTheTooltipOnce() throws Exception {
		// The intent comes from the package manager, so this also proves that the menu is the
		// app's launcher entry.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("in.calredex.color");
		MenuActivity menu = (MenuActivity) Robolectric.buildActivity(MenuActivity.class, launch).setup().get();
		// Printed to the test output only; nothing asserts on it.
		System.out.println("The menu shows: " + texts(menu.getWindow().getDecorView()));

		assertEquals(12, menu.thumbnailContainers.size());
		for (FrameLayout frame : menu.thumbnailContainers) {
			assertNotNull(frame.getBackground());
		}
		// However long the start took, the thumbnails are not all there at once, and more keep
		// appearing as real time passes.
		int before = visibleThumbnails(menu);
		// Fewer than all twelve appear at once, however slow the start was.
		assertTrue("thumbnails shown on opening: " + before, before < 12);
		// Up to 100 rounds of 100 ms of real time; wait(0) runs only the work already due, so any
		// new thumbnail comes from wall-clock time.
		for (int i = 0; i < 100 && visibleThumbnails(menu) == before; i++) {
			Thread.sleep(100);
			wait(0);
		}
		assertTrue("thumbnails shown: " + before + ", then " + visibleThumbnails(menu), visibleThumbnails(menu) > before);

		ViewGroup tips = menu.findViewById(R.id.activity_levels_tooltipRelativeLayout);
		assertEquals(menu.getString(R.string.hint_start), ((TextView) tips.getChildAt(0)).getText().toString());
		// On a first launch sign-in is attempted and play_failed is saved as false.
		assertTrue("sign-in is tried", CitiesOfEuropeActivity.mGoogleApiClient.isConnected());
		assertFalse(saved().getBoolean("play_failed", true));

		// A second opening adds no tooltip, so the hint shows once.
		ViewGroup tipsAgain = openMenu().findViewById(R.id.activity_levels_tooltipRelativeLayout);
		assertEquals(0, tipsAgain.getChildCount());
	}

	@Test
	public void signInIsNotTriedOncePlayGamesFailed() {
		// A saved earlier failure stops the menu from trying to sign in at all.
		saved().edit().putBoolean("play_failed", true).commit();
		openMenu();
		assertFalse(CitiesOfEuropeActivity.mGoogleApiClient.isConnected());
	}

	@Test
	public void musicButtonFlipsAndTheChoiceIsKept() {
		MenuActivity menu = openMenu();
		ImageView music = menu.findViewById(R.id.music_button);
		assertEquals(R.drawable.music_on, imageOf(music));
		music.performClick();
		assertEquals(R.drawable.music_off, imageOf(music));
		assertTrue(saved().getBoolean("music_muted", false));

		// Clearing the shared player makes the new menu build its own, so the icon reflects the
		// saved mute choice.
		CitiesOfEuropeActivity.music = null;
		assertEquals(R.drawable.music_off, imageOf((ImageView) openMenu().findViewById(R.id.music_button)));
	}

	@Test
	public void soundButtonFlipsAndTheChoiceIsKept() {
		MenuActivity menu = openMenu();
		ImageView sound = menu.findViewById(R.id.sound_button);
		assertEquals(R.drawable.speaker_on, imageOf(sound));
		sound.performClick();
		assertEquals(R.drawable.speaker_off, imageOf(sound));
		assertTrue(saved().getBoolean("sound_muted", false));
		assertEquals(R.drawable.speaker_off, imageOf((ImageView) openMenu().findViewById(R.id.sound_button)));
	}

	@Test
	public void fingerOverAnItemGrowsItAndLiftingOnPlayOpensTheLevels() {
		MenuActivity menu = openMenu();
		View items = menu.findViewById(R.id.menu_items);
		View play = menu.findViewById(R.id.play_menu_item);
		// Five pixels inside the Play item, in the container's coordinates, so the container finds
		// the item under the finger and grows it.
		touch(items, MotionEvent.ACTION_DOWN, play.getLeft() + 5, play.getTop() + 5);
		assertNotNull("grows", play.getAnimation());
		touch(items, MotionEvent.ACTION_UP, play.getLeft() + 5, play.getTop() + 5);
		wait(1000);
		// Lifting hides the item and starts LevelsActivity.
		assertEquals(View.INVISIBLE, play.getVisibility());
		assertEquals(LevelsActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void liftingOutsideEveryItemSelectsNothing() {
		MenuActivity menu = openMenu();
		View items = menu.findViewById(R.id.menu_items);
		View play = menu.findViewById(R.id.play_menu_item);
		touch(items, MotionEvent.ACTION_DOWN, play.getLeft() + 5, play.getTop() + 5);
		// Moving to (2, 2), outside every item, stops the grow animation, and lifting there
		// selects nothing.
		touch(items, MotionEvent.ACTION_MOVE, 2, 2);
		assertNull(play.getAnimation());
		touch(items, MotionEvent.ACTION_UP, 2, 2);
		wait(1000);
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void leaderboardsAndAchievementsOpenPlayGames() {
		MenuActivity menu = openMenu();
		View items = menu.findViewById(R.id.menu_items);
		tap(items, menu.findViewById(R.id.leaderboards_item));
		org.robolectric.shadows.ShadowActivity.IntentForResult board = shadowOf(menu).getNextStartedActivityForResult();
		// The leaderboard opens for a result with request code 2 and the achievements with code 1.
		assertEquals(2, board.requestCode);
		assertEquals("CgkIsrm977MXEAIQCA", board.intent.getStringExtra("leaderboard"));

		tap(items, menu.findViewById(R.id.achievements_menu_item));
		org.robolectric.shadows.ShadowActivity.IntentForResult achievements = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(1, achievements.requestCode);
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.intent.getAction());
	}

	@Test
	public void moreGamesAsksForAnInterstitialAndBackShowsTheExitAdOnlyWithoutOne() {
		MenuActivity menu = openMenu();
		menu.onBackPressed();
		// The first back press logs one exit ad.
		assertEquals(1, ShadowLog.getLogsForTag("StartApp").stream().filter(l -> l.msg.contains("exit ad")).count());

		MenuActivity second = openMenu();
		// Tapping More games asks for an interstitial, after which back adds no exit ad and the
		// count stays at 1.
		tap(second.findViewById(R.id.menu_items), second.findViewById(R.id.more_games_menu_item));
		assertTrue(ShadowLog.getLogsForTag("AppBrain").stream().anyMatch(l -> l.msg.contains("interstitial")));
		second.onBackPressed();
		assertEquals(1, ShadowLog.getLogsForTag("StartApp").stream().filter(l -> l.msg.contains("exit ad")).count());
	}

	@Test
	public void musicKeepsThePlayingTrackAndMutingReleasesThePlayers() throws Exception {
		MusicPlayer music = new MusicPlayer(RuntimeEnvironment.getApplication());
		// The private melodies array is read by reflection; index 2 is the track that is played.
		Field field = MusicPlayer.class.getDeclaredField("melodies");
		field.setAccessible(true);
		MediaPlayer track = ((MediaPlayer[]) field.get(music))[2];
		music.play(2);
		wait(500);
		// Playing the same track again continues it: after 500 ms its position is at least 500,
		// not back at 0.
		music.play(2);
		wait(0);
		assertTrue(track.getCurrentPosition() >= 500);

		// Muting drops the array and leaves the old player in its END state.
		music.setMute(RuntimeEnvironment.getApplication(), true);
		assertNull(field.get(music));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(track).getState());
		// Unmuting builds a new array; play keeps that same array and plays its track.
		music.setMute(RuntimeEnvironment.getApplication(), false);
		MediaPlayer[] again = (MediaPlayer[]) field.get(music);
		assertNotNull(again[2]);
		music.play(2);
		assertTrue(again[2].isPlaying());
		assertSame(again, field.get(music));
	}
}
