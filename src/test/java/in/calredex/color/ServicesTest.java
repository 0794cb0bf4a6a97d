/*
 * Exercises menu-side services under Robolectric: where a tooltip is placed and how it is
 * dismissed, how Play Games sign-in failures and their resolutions are handled, how survival mode
 * draws pictures and moves up a level, and how the Play Store and Facebook are detected among
 * installed packages. Play services come from the stub client, which connects at once, so the
 * tests drive failures by calling the callbacks directly.
 */
package in.calredex.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;

import in.calredex.util.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ServicesTest extends GameTest {

	@Test
	public void aTooltipShowsBelowItsViewOnceAndTheNextTouchHidesIt() {
		MenuActivity menu = openMenu();
		// The short wait lets the tooltip be positioned, since it places itself on the pre-draw
		// pass.
		wait(100);
		ViewGroup tips = menu.findViewById(R.id.activity_levels_tooltipRelativeLayout);
		View play = menu.findViewById(R.id.play_menu_item);
		View tip = tips.getChildAt(0);
		assertEquals(play.getBottom(), (int) tip.getY());

		View items = menu.findViewById(R.id.menu_items);
		// A down and up anywhere on the menu items removes the tooltip and stores a per-view flag,
		// keyed "tooltip" plus the view id, so it is shown only once.
		touch(items, MotionEvent.ACTION_DOWN, 1, 1);
		touch(items, MotionEvent.ACTION_UP, 1, 1);
		assertEquals(0, tips.getChildCount());
		assertTrue(saved().getBoolean("tooltip" + R.id.play_menu_item, false));
	}

	@Test
	public void aFailureWithoutResolutionShowsThePopupOrAToastAndMarksPlayGamesFailed() {
		MenuActivity menu = openMenu();
		// A result with no resolution takes the popup path while the menu is alive.
		menu.onConnectionFailed(new ConnectionResult(4, null));
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertTrue(texts(popup.getWindow().getDecorView()).contains(menu.getString(R.string.signin_failure)));
		assertTrue(saved().getBoolean("play_failed", false));

		saved().edit().putBoolean("play_failed", false).commit();
		// With the menu finished, the same failure falls back to a toast instead of the popup.
		menu.finish();
		menu.onConnectionFailed(new ConnectionResult(4, null));
		assertEquals(menu.getString(R.string.signin_failure), ShadowToast.getTextOfLatestToast());
		assertTrue(saved().getBoolean("play_failed", false));
	}

	@Test
	public void aResolutionIsStartedAndItsResultIsHandled() {
		MenuActivity menu = openMenu();
		// The resolution is a PendingIntent that the stub starts through
		// startIntentSenderForResult, so the shadow records it as the next activity started for a
		// result.
		PendingIntent signIn = PendingIntent.getActivity(menu, 0, new Intent("sign.in"), PendingIntent.FLAG_IMMUTABLE);
		menu.onConnectionFailed(new ConnectionResult(4, signIn));
		assertEquals("sign.in", shadowOf(menu).getNextStartedActivityForResult().intent.getAction());

		// A cancelled result for request 9001 shows an "Error" dialog and marks Play Games as
		// failed.
		menu.onActivityResult(9001, Activity.RESULT_CANCELED, null);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Error"));
		assertTrue(saved().getBoolean("play_failed", false));

		saved().edit().putBoolean("play_failed", false).commit();
		// The stub client connected at once when it was built and connected, so it starts out
		// connected here.
		assertTrue(CitiesOfEuropeActivity.mGoogleApiClient.isConnected());
		// This request and result pair disconnects the shared client and marks the failure again.
		menu.onActivityResult(1, 10001, null);
		assertFalse(CitiesOfEuropeActivity.mGoogleApiClient.isConnected());
		assertTrue(saved().getBoolean("play_failed", false));
	}

	@Test
	public void survivalDrawsTenPicturesByDifficultyAndMovesUpAfterTen() {
		MenuActivity host = openMenu();
		SurvivalGameController survival = new SurvivalGameController(host);
		CitiesOfEuropeActivity.game = survival;
		// Level 1 draws only pictures of level 3 or lower.
		survival.startNewLevel(1);
		Picture first = survival.currentGamePictures[0];
		for (Picture picture : survival.currentGamePictures) {
			assertTrue(picture.getLevel() <= 3);
		}
		survival.showNextPicture(host);
		GuessActivity guess = next(host);
		assertSame(first, survival.getCurrentPicture());
		assertEquals("LEVEL: 1", textOf(guess, R.id.level));
		// Nine more calls show pictures two to ten, and the eleventh moves to level 2 and resets
		// the picture counter to 0.
		for (int i = 1; i < 10; i++) {
			survival.showNextPicture(host);
		}
		survival.showNextPicture(host);
		assertEquals(2, survival.getLevelNumber());
		assertEquals(0, survival.currentPictureNumber);
	}

	@Test
	public void playStoreAndFacebookAreFoundAmongTheInstalledPackages() {
		assertFalse(Util.isGooglePlayInstalled(RuntimeEnvironment.getApplication()));
		assertFalse(Util.isFacebookInstalled(RuntimeEnvironment.getApplication()));
		// Registering these package names with Robolectric's package manager is what flips both
		// checks to true.
		installPackage("com.google.market");
		installPackage("com.facebook.katana");
		assertTrue(Util.isGooglePlayInstalled(RuntimeEnvironment.getApplication()));
		assertTrue(Util.isFacebookInstalled(RuntimeEnvironment.getApplication()));
	}
}
