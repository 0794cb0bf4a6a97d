/*
 * Drives the level-selection screen: one button per level, a free-play button and counters for
 * score, 50/50s and hints. onCreate finds each level button and routes its taps to onClick, which
 * starts that level through the inherited game controller. onResume creates a LevelGameController
 * if the inherited game field is null, then redraws every button from saved level state. That way
 * progress made in other screens shows on return. The same pass sets freePlayUnlocked, which the
 * free-play click handler reads, and then pushes the total score and achievements to Play Games.
 */
package in.calredex.color;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.calredex.util.AppRater;
import in.calredex.util.InfoPopup;

public class LevelsActivity extends CitiesOfEuropeActivity implements View.OnClickListener {

	/**
	 * Indexed by level number minus one and sized for four, so RawData.levels must not hold more
	 * than four levels or the loops in onCreate and onResume run past the end.
	 */
	LevelButtonView [] buttons;
	/**
	 * Set to true in onResume once the third level is unlocked; nothing in this class sets it back
	 * to false.
	 */
	boolean freePlayUnlocked;
	TextView score;
	TextView fifty;
	TextView hints;
	ImageView parallax;
	ImageView freePlay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_levels);
		AppRater.app_launched(this);
		buttons = new LevelButtonView[4];
		Resources res = getResources();
		for (int i = 1; i < RawData.levels.length + 1; i++) {
			// Views are found by name, so the layout needs ids lvl1, lvl2 and so on matching the
			// level numbers; a missing id makes findViewById return null and setLevel fail.
			int id = res.getIdentifier("lvl" + i,	"id", getPackageName());
			buttons[i - 1] = (LevelButtonView) findViewById(id);
			buttons[i - 1].setLevel(i);
			buttons[i - 1].setOnClickListener(this);
		}
		score = (TextView) findViewById(R.id.scoreValue);
		fifty = (TextView) findViewById(R.id.x2_count);
		hints = (TextView) findViewById(R.id.hintsCount);
		freePlay = (ImageView) findViewById(R.id.freePlayButton);
		freePlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A locked tap shows an explanatory popup and logs an analytics event instead of
				// opening free play.
				if(freePlayUnlocked) {
					v.startAnimation(AnimationUtils.loadAnimation(LevelsActivity.this, R.anim.shrink));
					hideToolTip();
					startActivity(new Intent(LevelsActivity.this, OneOfThreeActivity.class));				
				} else {
					InfoPopup ip = new InfoPopup(10, v.getContext(), true, R.drawable.keychain, "FREE PLAY", 
							"The free play mode is locked until you open the first three training levels. Play the training levels first.");
					ip.show();
					analyticsEvent("1of3_locked", 1);
				}
			}
		});
		tooltip(R.id.lvl1, "Tap here to play the first level.");
	}

	
	/**
	 * The image is made as tall as the view and 1.21 times as wide, then shifted left by the
	 * excess. For a view 1000 high and 800 wide, the image is 1210 wide with a left margin of
	 * -410, so its right edge meets the view's right edge before the animation runs.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(parallax != null) {
			super.onWindowFocusChanged(hasFocus);
			int screenHeight = parallax.getHeight();
			int screenWidth = parallax.getWidth();
			int imageHeight = screenHeight;
			int imageWidth = (int) (imageHeight * 1.21);
			int xOffset = imageWidth - screenWidth;
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
			layout.setMargins(xOffset * -1, 0, 0, 0);
			parallax.setLayoutParams(layout);
	
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.map_parallax);
			parallax.startAnimation(animation);
		}	
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		// The background drawable is dropped while paused and set again in onResume.
		if(parallax != null) {
			parallax.setBackgroundDrawable(null);
		}
		super.onPause();
	}


	@Override
	protected void onResume() {
		if(parallax != null) {
			parallax.setBackgroundResource(R.drawable.background);
		}
		super.onResume();
		// Later resumes reuse the controller made on the first resume.
		if(game == null) {
			game = new LevelGameController(this);
		}
		// getLevel takes 1-based numbers, hence i+1; the first picture of each level becomes its
		// button image.
		for (int i = 0; i < RawData.levels.length; i++) {
			Level lvl = ((LevelGameController)game).getLevel(i+1);
			buttons[i].setUnlocked(lvl.isUnlocked());
			buttons[i].setEnabled(lvl.isUnlocked());
			buttons[i].setMedal(lvl.isMedal());
			buttons[i].setRibbon(lvl.getRibbon());
			buttons[i].setPictureResource(lvl.getPictures()[0].getResourceID());
			buttons[i].updateView(this);
			// Index 2 is the third level. Each resume with it unlocked swaps the free-play image
			// and shows the tooltip again.
			if(i == 2 && lvl.isUnlocked()) {
				freePlayUnlocked = true;
				freePlay.setImageResource(R.drawable.free_play_button);
				tooltip(R.id.freePlayButton, "The free play mode is now unlocked!");
			}
		}
		// If the levels total is 350 and the free-play best is 120, the label reads "350 + 120"
		// and 470 is sent as the high score; with no free-play score it reads just "350".
		int score1of3 = game.savedData.getInt("OneOfThreeHighScore", 0);
		long scoreLevels = ((LevelGameController)game).getTotalScore();
		String stringText = Long.toString(scoreLevels);
		if(score1of3 > 0) {
			stringText += " + " + score1of3;
		}
		score.setText(stringText);
		sendHighScoreToPlay(score1of3 + scoreLevels);
		fifty.setText(Integer.toString(game.getCount50s()));
		hints.setText(Integer.toString(game.getCountHints()));
		// The flag is cleared before showing, so one setting of it yields one interstitial.
		if(nowIsAGoodTimeToDisplayAnInterstitial) {
			nowIsAGoodTimeToDisplayAnInterstitial = false;
			//don't stop the music once we're preparing to display the interstitial Ad
			musicShouldGoOn = true;
			showInterstitial();
		}
		processAchievements();
		// Track 2 is the third player in MusicPlayer; play does nothing if that track is already
		// current or the music is muted.
		music.play(2);
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		musicShouldGoOn = true;
	}

	@Override
	public void onClick(View v) {
		// Only level buttons register this listener, so v is always a LevelButtonView; the level
		// is started before its first picture is shown.
		v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shrink));
		int level = ((LevelButtonView)v).getLevel();
		hideToolTip();
		game.startNewLevel(level);
		game.showNextPicture(this);
	}

	private boolean shouldShowFacebookBadge(){
		return false;
	}


	/**
	 * Each check is independent, so a free-play score of 5500 unlocks the 1000, 2000 and 5000
	 * achievements together. This runs on every resume, so achievements already earned are sent
	 * again.
	 */
	private void processAchievements() {
		if(((LevelGameController)game).getLevel(2).isUnlocked()) {
			unlockAchievement("CgkIsrm977MXEAIQAQ");
		}
		if(((LevelGameController)game).getLevel(3).isUnlocked()) {
			unlockAchievement("CgkIsrm977MXEAIQAg");
		}
		if(((LevelGameController)game).getLevel(4).isUnlocked()) {
			unlockAchievement("CgkIsrm977MXEAIQAw");
		}
		int score1of3 = game.savedData.getInt("OneOfThreeHighScore", 0);
		if(score1of3 >= 1000) {
			unlockAchievement("CgkIsrm977MXEAIQBA");
		}
		if(score1of3 >= 2000) {
			unlockAchievement("CgkIsrm977MXEAIQBg");
		}
		if(score1of3 >= 5000) {
			unlockAchievement("CgkIsrm977MXEAIQBQ");
		}
		if(score1of3 >= 10000) {
			unlockAchievement("CgkIsrm977MXEAIQBw");
		}
	}



}
