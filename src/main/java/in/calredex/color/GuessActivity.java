/*
 * Runs one guessing round for the current picture: onCreate lays out the screen for the picture,
 * slides in one label per place name, and wires the 50:50, hint and continue buttons. A
 * CityHighlighter on the label container tracks the label under the finger. On release it wraps a
 * PostCitySelectionRunner in a PostAnimationExecutor, sets that as the explode animation's
 * listener and plays the animation; the runner reports the choice to game and swaps the guessing
 * panel for the results panel. explodeAnimation is shared by the 50:50 button, the hint button and
 * the chosen label, so each use installs its own listener just before starting it, and
 * enableEverything(false) blocks further input meanwhile.
 */
package in.calredex.color;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.calredex.util.YesNoPopup;

import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class GuessActivity extends CitiesOfEuropeActivity {
	TextView reminderText, counter50, counterHints;
	RelativeLayout btn50, btnHint;
	TextView[] cities;
	LinearLayout citiesContainer;
	Animation growAnimation, explodeAnimation;
	TextView levelView, scoreView, cityView,theCityIsView;
	Button button;
	ImageView laurel;

	View guessingPanel, resultsPanel, bigEvent, newHighScore,
			newLevelUnlocked;
	TextView bigEventHint, levelCircle;

	/**
	 * Asks for confirmation before leaving; only the confirm action sets
	 * nowIsAGoodTimeToDisplayAnInterstitial and finishes, so dismissing the popup keeps the level
	 * running.
	 */
	@Override
	public void onBackPressed() {
		analyticsEvent("back_pressed", game.getLevelNumber());

		new YesNoPopup(2, this, null, "Please confirm...",
				"Are you sure that you want to abort the current level?",
				new Runnable() {
					@Override
					public void run() {
						nowIsAGoodTimeToDisplayAnInterstitial = true;
						GuessActivity.this.finish();
					}
				}).show();
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guess);

		btn50 = (RelativeLayout) findViewById(R.id.x2_layout);
		btnHint = (RelativeLayout) findViewById(R.id.hints_layout);
		citiesContainer = (LinearLayout) findViewById(R.id.cities);
		reminderText = (TextView) findViewById(R.id.reminder);
		counter50 = (TextView) findViewById(R.id.x2_count);
		counterHints = (TextView) findViewById(R.id.hints_count);
		levelView = (TextView) findViewById(R.id.level);
		scoreView = (TextView) findViewById(R.id.score);
		cityView = (TextView) findViewById(R.id.city);
		theCityIsView = (TextView) findViewById(R.id.the_city_is);
		button = (Button) findViewById(R.id.continue_button);
		guessingPanel = findViewById(R.id.guessing_panel);
		resultsPanel = findViewById(R.id.results_panel);
		bigEvent = findViewById(R.id.big_event);
		newHighScore = findViewById(R.id.new_high_score);
		newLevelUnlocked = findViewById(R.id.new_level_unlocked);
		laurel = (ImageView) findViewById(R.id.laurel);
		bigEventHint = (TextView) findViewById(R.id.big_event_hint);
		levelCircle = (TextView) findViewById(R.id.level_circle);

		levelView.setText("LEVEL: " + game.getLevelNumber());

		RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
		root.setBackgroundResource(game.getCurrentPicture().getResourceID());

		growAnimation = AnimationUtils.loadAnimation(this, R.anim.grow);
		explodeAnimation = AnimationUtils.loadAnimation(this, R.anim.explode);

		// For top-layout pictures the reminder text is pinned to the bottom with both power-up
		// buttons above it, aligned to their bottom; otherwise the selector area takes the bottom,
		// the reminder the top, and the buttons sit below the reminder, aligned to their top.
		if (game.getCurrentPicture().isTopLayout()) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) reminderText
					.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			// 10dp converted to pixels for the current screen density, used as the reminder's top,
			// right and bottom margin.
			int pixels = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
							.getDisplayMetrics());

			params.setMargins(0, pixels, pixels, pixels);
			reminderText.setLayoutParams(params);

			RelativeLayout.LayoutParams btn50Params = (RelativeLayout.LayoutParams) btn50
					.getLayoutParams();
			btn50Params.addRule(RelativeLayout.ABOVE, R.id.reminder);

			btn50.setLayoutParams(btn50Params);
			btn50.setGravity(Gravity.BOTTOM);

			RelativeLayout.LayoutParams hintParams = (RelativeLayout.LayoutParams) btnHint
					.getLayoutParams();
			hintParams.addRule(RelativeLayout.ABOVE, R.id.reminder);

			btnHint.setLayoutParams(hintParams);
			btnHint.setGravity(Gravity.BOTTOM);

		} else {

			View selectorLayout = findViewById(R.id.selectorArea);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectorLayout
					.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			selectorLayout.setLayoutParams(params);

			RelativeLayout.LayoutParams btn50Params = (RelativeLayout.LayoutParams) btn50
					.getLayoutParams();
			btn50Params.addRule(RelativeLayout.BELOW, R.id.reminder);

			btn50.setLayoutParams(btn50Params);
			btn50.setGravity(Gravity.TOP);

			RelativeLayout.LayoutParams hintParams = (RelativeLayout.LayoutParams) btnHint
					.getLayoutParams();
			hintParams.addRule(RelativeLayout.BELOW, R.id.reminder);

			btnHint.setLayoutParams(hintParams);
			btnHint.setGravity(Gravity.TOP);

			RelativeLayout.LayoutParams reminderParams = (RelativeLayout.LayoutParams) reminderText
					.getLayoutParams();
			reminderParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			reminderText.setLayoutParams(reminderParams);
		}

		// Translucent black backdrop behind each label so the white text stays readable over the
		// background picture.
		int faded = Color.parseColor("#22000000");
		reminderText.setTextColor(Color.WHITE);

		// One runner is shared by every CityHighlighter created here, so the replacement listener
		// installed by the 50:50 handler reports to the same result logic.
		final PostCitySelectionRunner citySelected = new PostCitySelectionRunner();

		int citySize = game.getCurrentPicture().getPlacesList().size();
		cities = new TextView[citySize];

		// One label per entry of the places list, in list order, so cities[i] matches
		// getPlacesList().get(i) when the screen is built.
		for (int i = 0; i < citySize; i++) {
			cities[i] = new TextView(this);
			cities[i].setBackgroundColor(faded);
			cities[i].setText(game.getCurrentPicture().getPlacesList().get(i)
					.toUpperCase(Locale.US));
			cities[i].setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			cities[i].setTextColor(Color.WHITE);
			cities[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

			int textpad = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 6, getResources()
							.getDisplayMetrics());
			cities[i].setPadding(textpad, 0, textpad, 0);

			citiesContainer.addView(cities[i]);

			// Each label starts one own-width to the left of its slot and slides in; fillBefore
			// holds it there during its start offset, and offsets of i * 250 ms stagger them, so
			// with four labels the last starts at 750 ms and lands at 1000 ms.
			Animation anim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, -1f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f);

			anim.setDuration(250);
			anim.setFillBefore(true);
			anim.setStartOffset(i * 250);

			cities[i].startAnimation(anim);
		}

		// Empty spacer added after the labels: 200dp for top-layout pictures and 10dp otherwise,
		// converted to pixels.
		FrameLayout padder = new FrameLayout(this);
		int pixels = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, game.getCurrentPicture()
						.isTopLayout() ? 200 : 10,
				getResources().getDisplayMetrics());
		padder.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				pixels));

		citiesContainer.addView(padder);

		citiesContainer.setOnTouchListener(new CityHighlighter(citySelected));

		counter50.setText(game.getCount50s() + "");
		// 50:50 is offered only when exactly four places are shown and at least one point is left;
		// enableEverything applies the same test when re-enabling.
		btn50.setEnabled(citySize == 4 && game.getCount50s() > 0);

		btn50.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideToolTip();

				// The shared explodeAnimation gets a new listener on each click, set before the
				// animation starts so the 50:50 work is the task tied to this run.
				explodeAnimation
						.setAnimationListener(new PostAnimationExecutor(
								new Runnable() {
									@Override
									public void run() {
										game.decrementCount50s();
										btn50.setVisibility(View.INVISIBLE);
										analyticsEvent("used_50_hint",
												game.getCount50s());

										// The code takes the first two entries of the places list
										// after remove2Alternatives as the kept ones, joins them
										// with # into one string, and hides every label whose text
										// is not found in it.
										game.getCurrentPicture()
												.remove2Alternatives();
										String alt = game
												.getCurrentPicture()
												.getPlacesList()
												.get(0)
												.toUpperCase(Locale.US)
												+ "#"
												+ game.getCurrentPicture()
														.getPlacesList().get(1)
														.toUpperCase(Locale.US);

										// Exactly four labels are walked, which the citySize == 4
										// check on btn50 guarantees.
										for (int i = 0; i < 4; i++) {
											if (!alt.contains(cities[i]
													.getText()))
												cities[i]
														.setVisibility(View.GONE);
										}

										// A fresh CityHighlighter is needed because the old one
										// cached hit rectangles that still include the labels just
										// hidden; the new one measures again on its first touch
										// and skips labels that are not visible.
										citiesContainer
												.setOnTouchListener(new CityHighlighter(
														citySelected));
										btn50.setVisibility(View.INVISIBLE);
										enableEverything(true);
									}
								}));

				// Input stays disabled while the button explodes and is turned back on inside the
				// runnable.
				enableEverything(false);
				v.startAnimation(explodeAnimation);
			}
		});

		counterHints.setText(game.getCountHints() + "");
		btnHint.setEnabled(game.getCountHints() > 0);
		btnHint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				hideToolTip();

				explodeAnimation
						.setAnimationListener(new PostAnimationExecutor(
								new Runnable() {
									@Override
									public void run() {
										// The hint replaces the reminder text and the button is
										// hidden, so a hint can be bought at most once on this
										// screen.
										game.decrementCountHints();
										analyticsEvent("used_hint",
												game.getCountHints());
										reminderText.setText(game
												.getCurrentPicture().getHint());
										btnHint.setVisibility(View.INVISIBLE);
										enableEverything(true);
									}
								}));

				enableEverything(false);
				v.startAnimation(explodeAnimation);
			}
		});

		// Both buttons pulse when either count reaches 10; they share one Animation instance.
		if (game.getCountHints() >= 10 || game.getCount50s() >= 10) {
			Animation pulseAnimation = AnimationUtils.loadAnimation(this,
					R.anim.pulse);
			btnHint.startAnimation(pulseAnimation);
			btn50.startAnimation(pulseAnimation);
		}

		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// musicShouldGoOn is set before game is asked for the next picture.
				musicShouldGoOn = true;
				game.showNextPicture(GuessActivity.this);
			}
		});

		// First-level tutorial tooltips, keyed on how many pictures remain: at 10, 9 and 8 each
		// one points at a different control.
		if (game.getLevelNumber() == 1 && game.getRemaining() == 10) {
			tooltip(R.id.cities, String
					.format("Tap the name of the %s you see displayed. Don't worry, it will not always be so easy.",
							getResources().getString(R.string.it)));
		}

		if (game.getLevelNumber() == 1 && game.getRemaining() == 9) {
			tooltip(R.id.hints_layout, "Tap here to see a hint about the current "
					+ getResources().getString(R.string.it)
					+ ". You currently have " + game.getCountHints()
					+ " hint points.");
		}

		if (game.getLevelNumber() == 1 && game.getRemaining() == 8) {
			tooltip(R.id.x2_layout, String
					.format("Tap here to remove two wrong %s. You currently have %d such 50:50 points.",
							getResources().getString(R.string.its),
							game.getCount50s()));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		music.play(0);
	}

	/**
	 * Re-enabling is still gated on the counts, so a button with nothing left stays disabled, and
	 * on the four labels that the 50:50 handler walks, as in onCreate.
	 */
	private void enableEverything(boolean how) {
		citiesContainer.setEnabled(how);
		btn50.setEnabled(how && cities.length == 4 && game.getCount50s() > 0);
		btnHint.setEnabled(how && game.getCountHints() > 0);
	}

	/**
	 * Tracks the label under the finger in lasti, an index into cities or null when none, and
	 * turns a release over a label into a selection.
	 */
	private class CityHighlighter implements OnTouchListener {
		private Rect[] rects;
		PostCitySelectionRunner onClicked;
		Integer lasti;

		CityHighlighter(PostCitySelectionRunner whenClicked) {
			onClicked = whenClicked;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int size = cities.length;

			// hit areas are taken once, from the visible city labels
			if (rects == null) {
				// Rectangles are taken on the first touch rather than in onCreate because label
				// positions exist only after layout; labels that are not visible keep a null entry
				// and can never be hit.
				rects = new Rect[size];

				for (int i = 0; i < size; i++) {
					if (cities[i].getVisibility() == View.VISIBLE) {
						rects[i] = new Rect(cities[i].getLeft(),
								cities[i].getTop(), cities[i].getRight(),
								cities[i].getBottom());
					}
				}
			}

			// Within one gesture, staying on the same label does nothing, moving to another clears
			// the previous grow animation and plays the tap sound, and leaving every label clears
			// the highlight.
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				for (int i = 0; i < size; i++) {
					// The touch point, reported relative to the container, is offset by the
					// container's left and top before the test.
					if (rects[i] != null
							&& rects[i].contains(v.getLeft()
									+ (int) event.getX(),
									v.getTop() + (int) event.getY())) {
						if (lasti != null && lasti == i) {
							return true;
						}

						if (lasti != null) {
							cities[lasti].clearAnimation();
						}

						lasti = i;
						sounds.playShortResource(R.raw.tap);
						cities[i].startAnimation(growAnimation);
						// Returning true keeps the later MOVE and UP events of the gesture coming;
						// a press that starts outside every label falls through to false, so the
						// rest of that gesture may not reach this listener.
						return true;

					}
				}

				if (lasti != null)
					cities[lasti].clearAnimation();

				lasti = null;
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				hideToolTip();

				if (lasti != null) {
					// On release over a highlighted label its text is handed to the shared runner,
					// which the explode animation's listener runs; disabling the container stops
					// further taps, since Android does not call an OnTouchListener on a disabled
					// view.
					onClicked.setSelectedCity(cities[lasti].getText()
							.toString());
					explodeAnimation
							.setAnimationListener(new PostAnimationExecutor(
									onClicked));

					enableEverything(false);

					sounds.playShortResource(R.raw.main_whoosh);
					cities[lasti].startAnimation(explodeAnimation);

					return false;
				}
			}

			return false;
		}
	}

	/**
	 * Result step run after the chosen label explodes: it reports selectedCity to game, then fills
	 * in and shows the results panel.
	 */
	private class PostCitySelectionRunner implements Runnable {
		private String selectedCity;

		public void setSelectedCity(String selectedCity) {
			this.selectedCity = selectedCity;
		}

		@Override
		public void run() {

			game.citySelected(selectedCity);

			if (game.isCorrectAnswer()) {
				sounds.playShortResource(R.raw.correct);
				theCityIsView.setText(String.format("Correct! The %s is", getResources().getString(R.string.it)));
				unlockAchievement("ACHIEVEMENT_ID_PLACEHOLDER");
			} else {
				sounds.playShortResource(R.raw.wrong);
				theCityIsView.setText(String.format("Wrong! The %s is", getResources().getString(R.string.it)));
			}

			// The correct place name of the current picture is shown under either message.
			cityView.setText(game.getCurrentPicture().getCity()
					.toUpperCase(Locale.US));

			// When no pictures remain only the continue button's text changes; its click handler
			// still calls showNextPicture.
			if (game.getRemaining() == 0) {
				tooltip(R.id.continue_button, String.format("This was the last %s. Tap here to finish the level.", getResources().getString(R.string.it)));
				button.setText("FINISH THE LEVEL");
			}

			scoreView.setText("SCORE: " + game.getScore());
			guessingPanel.setVisibility(View.GONE);
			resultsPanel.setVisibility(View.VISIBLE);

			// At most one big event is shown, checked in this order: a 50:50 bonus, a hint bonus,
			// a newly opened level, a new high score; the progress pie appears only when none
			// applies.
			if (game.didGet50()) {
				bigEvent.setVisibility(View.VISIBLE);
				laurel.setImageResource(R.drawable.laurel_double_down_plus_one);
				bigEventHint.setText("you got an additional 50:50 hint");

				tooltip(R.id.big_event, "You just got a bonus 50:50 point that you can use in the game. You get one such  point for each 5 correct guesses.");
			} else if (game.didGetHint()) {
				bigEvent.setVisibility(View.VISIBLE);
				laurel.setImageResource(R.drawable.laurel_hint_plus_one);
				bigEventHint.setText("you got an additional hint");

				tooltip(R.id.laurel, "You just got a bonus hint point that you can use in the game. You get one such point for each 3 correct guesses.");
			} else if (game.didJustOpenNewLevel()) {
				bigEvent.setVisibility(View.VISIBLE);
				newLevelUnlocked.setVisibility(View.VISIBLE);
				bigEventHint.setText("you can now play level "
						+ (game.getLevelNumber() + 1));

				tooltip(R.id.new_level_unlocked, String.format(
						"You just opened the next level in the game. This happens when you guess 7 out of the 10 %s in a level.",
						getResources().getString(R.string.its)));

				// The value sent is the number of pictures answered so far, 10 minus remaining;
				// with 2 remaining it is 8.
				analyticsEvent("opened_level_" + (game.getLevelNumber() + 1),
						10 - game.getRemaining());
			} else if (game.didJustGetHighScore()) {
				bigEvent.setVisibility(View.VISIBLE);
				newHighScore.setVisibility(View.VISIBLE);

				tooltip(R.id.new_high_score,"Congratulations, you just got a high score for this level.");

				analyticsEvent("got_high_score", game.getLevelNumber());
			} else {
				LinearLayout pieContainer = (LinearLayout) findViewById(R.id.pie);

				drawPie(pieContainer);

				// The circle shows pictures answered in the level, for example 10 - 3 remaining =
				// 7.
				levelCircle.setText((10 - game.getRemaining()) + "");
				levelCircle.setVisibility(View.VISIBLE);

				if (game.getLevelNumber() == 1 && game.getRemaining() == 9) {
					tooltip(R.id.continue_button, String
							.format("Tap here to see the next %s. There are 10 %s in each level.",
									getResources().getString(R.string.it),
									getResources().getString(R.string.its)));
				}

				if (game.getLevelNumber() == 1 && game.getRemaining() == 8) {
					tooltip(R.id.pie, String
							.format("This wheel shows your progress in the current level. The correctly guessed %s appear in green and the wrong ones in red.",
									getResources().getString(R.string.its)));
				}
			}
		}

		/**
		 * Draws a doughnut of the correct, wrong and remaining counts. Series renderers are added
		 * in the same order as the values, so green goes to correct, red to wrong and grey to
		 * remaining; with 5 correct, 2 wrong and 3 remaining the slices are 50%, 20% and 30%.
		 * Titles are built, but labels and legend are turned off.
		 */
		private void drawPie(LinearLayout container) {

			MultipleCategorySeries mSeries = new MultipleCategorySeries("");
			DefaultRenderer mRenderer = new DefaultRenderer();
			mRenderer.setShowLabels(false);
			mRenderer.setShowLegend(false);
			mRenderer.setChartTitleTextSize(20);
			mRenderer.setAntialiasing(true);
			mRenderer.setStartAngle(270);
			mRenderer.setPanEnabled(false);
			mRenderer.setZoomEnabled(false);

			SimpleSeriesRenderer renderer1 = new SimpleSeriesRenderer();
			renderer1.setColor(Color.argb(170, 20, 200, 20));
			mRenderer.addSeriesRenderer(renderer1);

			SimpleSeriesRenderer renderer2 = new SimpleSeriesRenderer();
			renderer2.setColor(Color.argb(170, 250, 20, 20));
			mRenderer.addSeriesRenderer(renderer2);

			SimpleSeriesRenderer renderer3 = new SimpleSeriesRenderer();
			renderer3.setColor(Color.argb(100, 50, 50, 50));
			mRenderer.addSeriesRenderer(renderer3);

			String[] titles = new String[] { "CORRECT " + game.getCorrect(),
					"WRONG " + game.getWrong(),
					"REMAINING " + game.getRemaining() };
			double[] values = new double[] { game.getCorrect(),
					game.getWrong(), game.getRemaining() };

			mSeries.add(titles, values);
			GraphicalView mChartView = ChartFactory.getDoughnutChartView(
					GuessActivity.this, mSeries, mRenderer);
			container.addView(mChartView, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}
}
