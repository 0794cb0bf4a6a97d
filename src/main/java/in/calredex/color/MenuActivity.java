/*
 * Runs the main menu: it creates the LevelGameController, fills the thumbnail frames with distinct
 * random pictures and lets a background thread fade them in one per second. The four menu entries
 * share a single touch listener on their container. MenuHighlighter grows the entry under the
 * finger and, on release, stores its index in PostMenuSelectionRunner. It then starts an explode
 * animation whose listener gets the runner. The runner opens the levels screen, Play Games
 * leaderboards or achievements, or an AppBrain interstitial, then re-enables the container that
 * was disabled for the animation.
 */
package in.calredex.color;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.appbrain.AdService;
import com.appbrain.AppBrain;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.Collections;

public class MenuActivity extends CitiesOfEuropeActivity {

	/**
	 * Set once the user has seen any ad this session or chose the more-games entry; it stops
	 * onBackPressed from showing the exit ad.
	 */
	boolean shouldSkipSpontaneousMoreGamesAds;


	LinearLayout menuItemsContainer;
	RelativeLayout[] menuItems;
	ImageView musicButton;
	ImageView soundButton;
	Animation growAnimation;
	Animation explodeAnimation;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);


		game = new LevelGameController(this);

		TableLayout table = (TableLayout) findViewById(R.id.table);
		menuItemsContainer = (LinearLayout) findViewById(R.id.menu_items);
		musicButton = (ImageView) findViewById(R.id.music_button);
		soundButton = (ImageView) findViewById(R.id.sound_button);
		getFrameLayouts(table);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 4 decodes each thumbnail at a quarter of its width and height, one
		// sixteenth of the pixels.
		options.inSampleSize = 4;
		ArrayList<Integer> usedPics = new ArrayList<Integer>();
		for(FrameLayout frame: thumbnailContainers) {
			// The range is 1 to length-1, so picture 0 is never picked; with 30 entries, indexes
			// run 1 to 29. The retry loop needs at least as many candidate pictures as frames, or
			// it never ends.
			int index = WithRandom.rnd.nextInt(RawData.pictures_data.length - 1) + 1;
			while(usedPics.contains(index)) { 
				index = WithRandom.rnd.nextInt(RawData.pictures_data.length - 1) + 1;
			}
			usedPics.add(index);
			Bitmap thumbnail = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("p" + index, "drawable", getPackageName()), options);
			frame.setBackgroundDrawable(new BitmapDrawable(thumbnail));
			// Frames start hidden; ShowTime reveals them.
			frame.setVisibility(View.INVISIBLE);
		}
		// Shuffling after filling makes the reveal order random, separate from the picture choice.
		Collections.shuffle(thumbnailContainers);
		// ShowTime sleeps between reveals, so it runs on its own thread and posts the view changes
		// to the UI thread.
		new Thread(new ShowTime()).start();
		AdService ads = AppBrain.getAds();
		RelativeLayout moreGames = (RelativeLayout) findViewById(R.id.more_games_menu_item);
		((TextView)findViewById(R.id.more_games_menu_item_text)).setText(ads.getOfferWallButtonLabel(this).toUpperCase());
		ads.setOfferWallClickListener(this, moreGames);
		
		growAnimation = AnimationUtils.loadAnimation(MenuActivity.this, R.anim.grow);
		explodeAnimation = AnimationUtils.loadAnimation(MenuActivity.this, R.anim.explode);
		// The array order must match the cases in PostMenuSelectionRunner.run: 0 levels, 1
		// leaderboards, 2 achievements, 3 more games.
		menuItems = new RelativeLayout[4];
		menuItems[0] = (RelativeLayout) findViewById(R.id.play_menu_item);
		menuItems[1] = (RelativeLayout) findViewById(R.id.leaderboards_item);
		menuItems[2] = (RelativeLayout) findViewById(R.id.achievements_menu_item);
		menuItems[3] = moreGames;

		PostMenuSelectionRunner menuSelected = new PostMenuSelectionRunner(); 
		menuItemsContainer.setOnTouchListener(new MenuHighlighter(menuSelected));

		musicButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Unmuting recreates the players with currentTrack at -1, so play(2) starts the
				// menu track; when muted the players are gone and play(2) does nothing.
				music.setMute(MenuActivity.this, !music.isMuted());
				musicButton.setImageResource(music.isMuted()? R.drawable.music_off: R.drawable.music_on);
				music.play(2);
			}
		});

		soundButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sounds.setMute(MenuActivity.this, !sounds.isMuted());
				soundButton.setImageResource(sounds.isMuted()? R.drawable.speaker_off: R.drawable.speaker_on);
			}
		});

		tooltip(R.id.play_menu_item, getResources().getString(R.string.hint_start));
		// Play Games is tried only while the saved play_failed flag is false; the callback writes
		// false again.
		if(!game.savedData.getBoolean("play_failed", false)) {
			runWithPlayGames(new Runnable() {
				@Override
				public void run() {
					SharedPreferences.Editor editor = game.savedData.edit();
					editor.putBoolean("play_failed", false);
					editor.commit();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(hasUserSeenAnAdThisSession()) {
			shouldSkipSpontaneousMoreGamesAds = true;
		}
		// Restores the entry that PostMenuSelectionRunner hid before opening another screen.
		for(RelativeLayout layout: menuItems) {
			layout.setVisibility(View.VISIBLE);
		}
		soundButton.setImageResource(sounds.isMuted()? R.drawable.speaker_off: R.drawable.speaker_on);
		musicButton.setImageResource(music.isMuted()? R.drawable.music_off: R.drawable.music_on);
		music.play(2);
	}

	@Override
	public void onBackPressed() {
		// The exit ad and its analytics event are skipped once an ad has been seen this session.
		if(!shouldSkipSpontaneousMoreGamesAds) {
			showExitAd();
			analyticsEvent("dummy_exit", 1);
		}
		super.onBackPressed();
	}

	private void enable(boolean enabled) {
		menuItemsContainer.setEnabled(enabled);
	}


	/**
	 * MenuHighlighter sets selectedMenu before the explode animation starts, so run always sees
	 * the item that was released on.
	 */
	private class PostMenuSelectionRunner implements Runnable {
		private int selectedMenu;
		
		public void setSelectedMenu(int selectedMenu) {
			this.selectedMenu = selectedMenu;
		}
		
		@Override
		public void run() {
			menuItems[selectedMenu].setVisibility(View.INVISIBLE);
			musicShouldGoOn = true;
			switch(selectedMenu) {
			case 0:
				Intent intent = new Intent(MenuActivity.this, LevelsActivity.class);
				startActivity(intent);
				break;
			case 1:
				runWithPlayGames(new Runnable() {
					public void run() {
						markGooglePlayGamesAsTheTotalFailureItActuallyIs(false);
						// Request code 2 marks the leaderboard screen and 1 the achievements
						// screen.
						startActivityForResult(Games.Leaderboards.getLeaderboardIntent(CitiesOfEuropeActivity.mGoogleApiClient, "CgkIsrm977MXEAIQCA"), 2);							
					}
				});
				
				break;
			case 2:
				runWithPlayGames(new Runnable() {
					public void run() {
						markGooglePlayGamesAsTheTotalFailureItActuallyIs(false);
						startActivityForResult(Games.Achievements.getAchievementsIntent(CitiesOfEuropeActivity.mGoogleApiClient), 1);							
					}
				});
				
				break;
			case 3:
				AppBrain.getAds().showInterstitial(MenuActivity.this);
				shouldSkipSpontaneousMoreGamesAds = true;
				analyticsEvent("more_free_swipe", 1);
				break;
			}

			// Re-enables the container that onTouch disabled before the explode animation.
			enable(true);
		}

	}

	private class MenuHighlighter implements View.OnTouchListener {
		/**
		 * Index of the highlighted item, or null when the finger is over none.
		 */
		Integer lasti;
		private Rect[] rects;
		PostMenuSelectionRunner onClicked;

		MenuHighlighter(PostMenuSelectionRunner whenClicked) {
			this.onClicked = whenClicked;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean consumed = true;
			int count = menuItems.length;

			// Item bounds are captured on the first touch and cached. An item that is not visible
			// at that moment keeps a null rect and can't be selected for the life of this
			// listener.
			if(rects == null) {
				rects = new Rect[count];
				for(int i = 0; i < count; i++) {
					if(menuItems[i].getVisibility() == View.VISIBLE) {
						rects[i] = new Rect(menuItems[i].getLeft(),
								menuItems[i].getTop(), 
								menuItems[i].getRight(), 
								menuItems[i].getBottom());
					}
				}
			}

			if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE ) {
				for(int i = 0; i < count; i++) {
					// The touch point is offset by the container's left and top before it is
					// tested against the cached bounds.
					if(rects[i] != null && rects[i].contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())) {
						// Only a change of item clears the old highlight, plays the tap sound and
						// grows the new one; moving within the same item does nothing more.
						if(lasti == null || lasti != i) {
							if(lasti != null) {
								menuItems[lasti].clearAnimation();
							}
							lasti = i;
							sounds.playShortResource(R.raw.tap);
							menuItems[i].startAnimation(growAnimation);
						}
						return consumed;
					} 
				}
				// A finger outside every item clears the highlight, so a later release selects
				// nothing.
				if(lasti != null) {
					menuItems[lasti].clearAnimation();
				}
				lasti = null;
			}
			if(event.getAction() == MotionEvent.ACTION_UP) {
				hideToolTip();
				if(lasti != null) {
					onClicked.setSelectedMenu(lasti);
					explodeAnimation.setAnimationListener(new PostAnimationExecutor(onClicked));
					enable(false);
					sounds.playShortResource(R.raw.main_whoosh);
					menuItems[lasti].startAnimation(explodeAnimation);
					return false;
				}
			}
			return false;
		}

	}

	private class ShowTime implements Runnable {
		@Override
		public void run() {

			// Each frame gets its own fade-in animation; the one-second sleep spaces the reveals.
			for(FrameLayout frame: thumbnailContainers  ) {
			
				final FrameLayout thisFrame = frame;
				final Animation fadeIn = AnimationUtils.loadAnimation(MenuActivity.this, R.anim.fade_in); 
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						thisFrame.setVisibility(View.VISIBLE);
						thisFrame.startAnimation(fadeIn);
						
					}
				});
				sleep(1000);
			}
		}
	}
}
