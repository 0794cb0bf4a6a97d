package in.calredex.color;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts every test as a new launch of the game: the screens' shared static state is cleared, and
 * the host's media player is told that each track lasts ten minutes, longer than any test runs, so
 * that the looping track never comes round (each time it does, the host queues more messages).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	@Before
	public void newLaunch() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		CitiesOfEuropeActivity.game = null;
		CitiesOfEuropeActivity.music = null;
		CitiesOfEuropeActivity.mGoogleApiClient = null;
		CitiesOfEuropeActivity.musicShouldGoOn = false;
		CitiesOfEuropeActivity.nowIsAGoodTimeToDisplayAnInterstitial = false;
		MonetizationAnalyticsActivity.userHasSeenAnAdThisSession = false;
	}

	/** Lets the screen run for the given time: animations, posted work and frames. */
	static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A finger put down on the view at (x, y), in the view's own coordinates. */
	static void touch(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger put down on the child, inside the container that tracks it, and lifted there. */
	static void tap(View container, View child) {
		float x = child.getLeft() + child.getWidth() / 2f;
		float y = child.getTop() + child.getHeight() / 2f;
		touch(container, MotionEvent.ACTION_DOWN, x, y);
		touch(container, MotionEvent.ACTION_UP, x, y);
		wait(1000);
	}

	/** A finger put down on the view and lifted, as a click on screen. */
	static void click(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 5, 5);
		touch(view, MotionEvent.ACTION_UP, 5, 5);
		wait(1000);
	}

	static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("color", Context.MODE_PRIVATE);
	}

	/** Puts another app on the device, as the package manager lists it. */
	static void installPackage(String name) {
		PackageInfo installed = new PackageInfo();
		installed.packageName = name;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
	}

	static MenuActivity openMenu() {
		return Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	/** The level list, opened from the menu's Play item. */
	static LevelsActivity openLevels() {
		MenuActivity menu = openMenu();
		tap(menu.findViewById(R.id.menu_items), menu.findViewById(R.id.play_menu_item));
		return next(menu);
	}

	static int imageOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static String textOf(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static int visibleThumbnails(CitiesOfEuropeActivity screen) {
		int visible = 0;
		for (FrameLayout frame : screen.thumbnailContainers) {
			visible += frame.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return visible;
	}

	/** The texts that the view and the views inside it show. */
	static List<String> texts(View view) {
		List<String> found = new ArrayList<String>();
		if (view instanceof TextView) {
			found.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}

	/** Opens the screen that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
