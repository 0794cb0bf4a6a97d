/*
 * Runs one round of a guess-the-city game. Three thumbnails are shown, one of them showing the
 * city named on the vertical label, and a tap on that one adds 100 points and opens the next
 * round. onCreate picks the pictures and wires the thumbnail taps and the hint button. The click
 * handlers chain their work through animation-end callbacks, so views change only after each
 * animation ends. A wrong tap or the back key calls finalizeGame, which swaps the board for the
 * end screen, while the static flags and the saved high score carry state across rounds.
 */
package in.calredex.color;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.startapp.android.publish.nativead.NativeAdPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Each round of the one-of-three game is its own instance of this activity, which finishes as it
 * starts the next, and the running score is passed forward in the "Score" extra.
 */
public class OneOfThreeActivity extends CitiesOfEuropeActivity {
	
	private ArrayList<Picture> pictures;
	private ImageView result;
	String city = null;
	int rightIndex = -1;
	private boolean correct;
	/**
	 * Static, so it survives from round to round; it is set when any round beats the stored high
	 * score, and finalizeGame reads it to label the end screen.
	 */
	protected static boolean gotHighScore;
	/**
	 * Static; once it is true, the back key leaves the activity instead of ending the game.
	 */
	protected static boolean exiting;
	int score;
	int highScore;
	private RelativeLayout btn50;
	private LinearLayout scorePanel;
	private TextView highScoreText;
	private TextView scoreText;
	private VerticalTextView cityLabel;
	private RelativeLayout textArea;
	private TextView endScore;
	private TextView endHighScore;
	private Animation slideUp;
	private Animation slideDown;
	private Animation endExplode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_of_three);
		score = getIntent().getIntExtra("Score", 0);
		// A score of 0 arrives only in the first round, since every later round starts with a
		// multiple of 100, so the shared flags are reset here.
		if (score == 0) {
			gotHighScore = false;
			exiting = false;
		}

		highScore = game.savedData.getInt("OneOfThreeHighScore", 0);
		// Shows the high-score marker when the previous round set the record, e.g. a stored high
		// score of 300 and an incoming score of 300.
		if (score == highScore && score > 0) findViewById(R.id.corner).setVisibility(View.VISIBLE);

		btn50 = (RelativeLayout) findViewById(R.id.x2_layout);
		scorePanel = (LinearLayout) findViewById(R.id.score_panel);
		highScoreText = (TextView) findViewById(R.id.high_score);
		scoreText = (TextView) findViewById(R.id.current_score);
		cityLabel = (VerticalTextView) findViewById(R.id.city);
		textArea = (RelativeLayout) findViewById(R.id.text_area);
		endScore = (TextView) findViewById(R.id.end_score);
		endHighScore = (TextView) findViewById(R.id.end_high_score);

		// Must run before the thumbnails are filled below, because it sets pictures and city.
		rightIndex = initializePictureData();		
		initializeNativeAd(NativeAdPreferences.NativeAdBitmapSize.SIZE340X340, 220);

		TableLayout table = (TableLayout) findViewById(R.id.table);
		result = (ImageView) findViewById(R.id.result);

		cityLabel.setText(city);

		final Animation explodeAnimation = AnimationUtils.loadAnimation(this, R.anim.explode);
		final Animation shrink = AnimationUtils.loadAnimation(this, R.anim.shrink);
		final Animation fade = AnimationUtils.loadAnimation(this, R.anim.fade);
		final Animation highlight = AnimationUtils.loadAnimation(this, R.anim.highlight);
		slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
		slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
		endExplode = AnimationUtils.loadAnimation(this, R.anim.explode_end);

		getFrameLayouts(table);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes each thumbnail at half width and half height, which is a quarter of the pixels.
		options.inSampleSize = 2;
		int pictureIndex = 0;
		// Frame order must match the pictures list: frame i shows pictures[i], and the click loop
		// below counts frames the same way to compare against rightIndex.
		for (final FrameLayout frame : thumbnailContainers) {
			Bitmap thumbnail = BitmapFactory.decodeResource(getResources(), pictures.get(pictureIndex++).getResourceID(), options);
			frame.setBackgroundDrawable(new BitmapDrawable(thumbnail));
			frame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					enableButtons(false); // temporarily disable all buttons 
					// The listener is set before the animation starts, so the round ends only
					// after the highlight finishes; by then the loop below has already set correct
					// synchronously.
					highlight.setAnimationListener(new PostAnimationExecutor(
							new Runnable() {								
								@Override
								public void run() {
									v.setVisibility(View.INVISIBLE);
									for (FrameLayout child : thumbnailContainers) {
										if (!v.equals(child))
											child.setVisibility(View.INVISIBLE); 
									}
									if (correct) {
										musicShouldGoOn = true;
										Intent intent = new Intent(OneOfThreeActivity.this, OneOfThreeActivity.class);
										intent.putExtra("Score", score);
										startActivity(intent);
										// Closing this round as the next one starts keeps rounds
										// from piling up on the back stack.
										finish();
									}
									else 
										finalizeGame();
								}
							}
							));
					v.startAnimation(highlight);

					int index = 0;
					for (FrameLayout child : thumbnailContainers) {
						if (v.equals(child)) {
							if (index == rightIndex) {
								sounds.playShortResource(R.raw.correct);
								correct = true;
								score+=100;
								// Saves a new record as soon as it is beaten, e.g. high score 200,
								// score becomes 300, and 300 is stored.
								if (score > highScore && score > 0) {
									gotHighScore = true;
									highScore = score;
									findViewById(R.id.corner).setVisibility(View.VISIBLE);
									SharedPreferences.Editor editor = game.savedData.edit();
									editor.putInt("OneOfThreeHighScore", highScore);
									editor.commit();
								}
								updateScores();	
							}
							else {
								result.setImageResource(R.drawable.no);
								sounds.playShortResource(R.raw.wrong);
							}
						} 

						else {
							// Only visible frames fade, so a frame already removed by the hint
							// stays hidden.
							if (child.getVisibility() == View.VISIBLE) {
								child.startAnimation(fade);
							}
						}
						index++;
					}
					result.setVisibility(View.VISIBLE);
				}

			});

		}

		TextView counter50 = (TextView) findViewById(R.id.x2_count);
		counter50.setText("" + game.getCount50s());
		btn50.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				enableButtons(false); 
				// disable all buttons while the shrink animation is running to 
				// avoid interference between panels (clicking two different panels / more than once
				// - may create random minor bugs due to chaotic views state changes
				hideToolTip();

				explodeAnimation.setAnimationListener(new PostAnimationExecutor(
						new Runnable() {
							@Override
							public void run() {
								game.decrementCount50s();
								btn50.setVisibility(View.INVISIBLE);
								analyticsEvent("1of3_hint",game.getCount50s());

								// Draws random slots until one holds a different city, which ends
								// because two of the three pictures are distractors; the
								// comparison is upper-cased because city is stored that way.
								int indexToRemove;								
								do {
									indexToRemove = rnd.nextInt(3);
								} while (pictures.get(indexToRemove).getCity().toUpperCase().equals(city.toUpperCase()));

								final View thumbnail = thumbnailContainers.get(indexToRemove);
								// The buttons are re-enabled only after the chosen thumbnail has
								// shrunk and been hidden.
								shrink.setAnimationListener(new PostAnimationExecutor(new Runnable() {
									public void run() {
										thumbnail.setVisibility(View.INVISIBLE);
										enableButtons(true);
									}
								}));

								thumbnail.startAnimation(shrink);
							}
						}
						));
				v.startAnimation(explodeAnimation);			
			}

		});
		// Shows the carried-over score and the loaded high score before any tap.
		updateScores();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		music.play(0);	    		
	}

	/*
	 * Picks the city picture and two pictures of other cities, shuffles them
	 * and returns the index (0-2) of the city picture
	 */
	int initializePictureData() {
		pictures = new ArrayList<Picture>();
		Picture picture;
		int pictureData = rnd.nextInt(RawData.pictures_data.length);
		// Picture indexes are 1-based, matching the drawable names p1, p2 and so on that Picture
		// builds.
		picture = new Picture(this, pictureData + 1, RawData.pictures_data[pictureData]);
		city = picture.getCity().toUpperCase();
		pictures.add(picture);
		
		int lastPictureResID = -1;
		// Redraws until the picture shows another city and differs from the previously chosen
		// distractor, so the two distractors are different pictures, although they may show the
		// same city.
		for (int i = 0; i < 2; i++) {
			do {
				pictureData = rnd.nextInt(RawData.pictures_data.length);
				picture = new Picture(this, pictureData + 1, RawData.pictures_data[pictureData]);
			} while (
					 picture.getCity().toUpperCase().equals(city) ||
					 lastPictureResID == picture.getResourceID()
					 );
			pictures.add(picture);
			lastPictureResID = picture.getResourceID();
		}
		Collections.shuffle(pictures);

		int result = -1;
		// Finds the answer after the shuffle; the city picture is always in the list, so the
		// starting value of -1 is always replaced.
		for (int i = 0; i < pictures.size(); i++) {
			if (city.equals(pictures.get(i).getCity().toUpperCase())) {
				result = i;
				break;
			}
		}
		return result;
	}

	void enableButtons(boolean should) {
		// Toggles the hint button and all three thumbnails together.
		btn50.setEnabled(should);
		for (FrameLayout child : thumbnailContainers) {
			child.setEnabled(should);
		}
	}

	void updateScores() {
		scoreText.setText("SCORE: " + score);
		highScoreText.setText("HIGH SCORE:" + highScore);
	}

	protected void finalizeGame() {
		// Set first, so a back press during the end animations exits instead of running this
		// again.
		exiting = true;		
		for (FrameLayout child : thumbnailContainers) {
			child.setVisibility(View.INVISIBLE);
		}
		cityLabel.setVisibility(View.INVISIBLE);
		btn50.setVisibility(View.INVISIBLE);
		scorePanel.setVisibility(View.INVISIBLE);
		textArea.setVisibility(View.INVISIBLE);

		endScore.setText("SCORE: " + score);
		endScore.setVisibility(View.VISIBLE);
		endScore.startAnimation(slideUp);
		// Without a new record, the high-score view keeps the text its layout gives it.
		if (gotHighScore)
			endHighScore.setText("HIGH SCORE");
		endHighScore.setVisibility(View.VISIBLE);
		endHighScore.startAnimation(slideDown);

		// The ad trigger appears only after the result image's end animation has finished.
		endExplode.setAnimationListener(new PostAnimationExecutor(
				new Runnable() {
					@Override
					public void run() {
						result.setVisibility(View.INVISIBLE);
						findViewById(R.id.ad_trigger).setVisibility(View.VISIBLE);
					}
				}
				));
		result.startAnimation(endExplode);
	}

	@Override
	public void onBackPressed() {
		// The first back press ends the game and shows the score; the next one leaves.
		if (exiting)
			super.onBackPressed();
		else finalizeGame();
	}

	/**
	 * One generator is shared by every round of this activity.
	 */
	protected static Random rnd = new Random();
}
