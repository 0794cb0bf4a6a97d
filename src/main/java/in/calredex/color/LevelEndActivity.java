/*
 * Runs the end-of-level screen: from the controller's score it derives how many answers were
 * right, whether the no-helper medal was earned, and which ribbon badge applies. A background
 * ShowTime thread counts the score up on screen and then plays one of three prize paths: two
 * prizes, one prize, or none with news or an ad. Every UI change from that thread is posted
 * through runOnUiThread, so currentScore is only changed on the UI thread. Each path ends in
 * showExclamation, which reveals the continue button. The button calls finishLevel to apply the
 * same bonuses to the stored score, then closes the screen.
 */
package in.calredex.color;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.startapp.android.publish.nativead.NativeAdPreferences;

public class LevelEndActivity extends CitiesOfEuropeActivity {

  private ImageView corner;

  private Animation land1;
  private Animation land2;

  private View bigEvent;

  private TextView header;

  private View newLevelUnlocked;
  private View newHighScore;
  private Button continueButton;

  private View twoBadges;
  private ImageView badge1;
  private ImageView badge2;

  private ImageView singleBadge;

  private View ribbonView;

  private TextView scoreView;

  int currentScore;
  int correctlyGuessed;
  int badge; // 0 = no; 1 = 90s; 2 = 100s
  boolean levelOpened;
  boolean highScore;
  boolean medal;
  /**
   * Set when the no-prize path shows a native ad, so the continue handler does not also request an
   * interstitial.
   */
  boolean adShown;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_end_level);

    // Initialize variables
    correctlyGuessed = game.getScore() / 100;
    levelOpened = ((LevelGameController) game).didOpenNewLevelThisLevel();
    highScore = ((LevelGameController) game).didGetHighScoreThisLevel();
    // The medal needs no 50/50, no hint and at least 7 right, so 700 points reached without
    // helpers qualifies while 600 does not.
    medal = (!game.didUse50() && !game.didUseHint() && correctlyGuessed >= 7);
    if (correctlyGuessed == 10) {
      badge = 2;
    } else if (correctlyGuessed == 9) {
      badge = 1;
    } else {
      badge = 0;
    }

    // Finding UI elements
    ribbonView = findViewById(R.id.level_ribbon);
    scoreView = (TextView) findViewById(R.id.score);
    header = (TextView) findViewById(R.id.header);
    newLevelUnlocked = findViewById(R.id.new_level_unlocked);
    bigEvent = findViewById(R.id.big_event);
    newHighScore = findViewById(R.id.new_high_score);
    singleBadge = (ImageView) findViewById(R.id.single_badge);
    twoBadges = findViewById(R.id.two_badges);
    badge1 = (ImageView) findViewById(R.id.badge1);
    badge2 = (ImageView) findViewById(R.id.badge2);
    corner = (ImageView) findViewById(R.id.corner);
    continueButton = (Button) findViewById(R.id.continue_button2);

    // Updating info about level
    ((ImageView)findViewById(R.id.level_ribbon)).setImageResource(getResources().getIdentifier
        ("rbn_level" + game.getLevelNumber(), "drawable", getPackageName()));
    // The background image is found by name from the first picture index of this level's row in
    // RawData.levels. getIdentifier returns 0 when no drawable has that name.
    findViewById(R.id.root).setBackgroundResource(getResources().getIdentifier
            ("p" + RawData.levels[game.getLevelNumber()-1][0], "drawable", getPackageName()));

    // Continue button listener
    continueButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        ((LevelGameController)game).finishLevel();
        if (!adShown) { // If ad was already shown, don't show another
          nowIsAGoodTimeToDisplayAnInterstitial = true;
        }
        // This flag is set before finish() so the music can keep playing while the next screen
        // opens.
        musicShouldGoOn = true;
        finish();
      }
    });

    Animation flyIn = AnimationUtils.loadAnimation(this, R.anim.fly_top_in);
    land1 = AnimationUtils.loadAnimation(this, R.anim.land);
    land2 = AnimationUtils.loadAnimation(this, R.anim.land);
    ribbonView.startAnimation(flyIn);

    // The thread starts only after every view and both landing animations are assigned, because
    // ShowTime uses them.
    new Thread(new ShowTime()).start();
    analyticsEvent("end_level", correctlyGuessed);
  }

  @Override
  protected void onResume() {
    super.onResume();
    music.play(1);
  }

  public class ShowTime implements Runnable {

    int i;

    public void run() {

      // Counts up 100 points per correct answer in ten steps of 10, about 20 ms apart. For
      // example, 9 right ends at 900 after 90 posted updates.
      for (i = 1; i <= correctlyGuessed; i++) {
        final int guessed = i;
        runOnUiThread(new Runnable() {
          public void run() {
            header.setText(String.format("%d of 10 %s guessed correctly", guessed, getResources()
                    .getString(R.string.its)));
            sounds.playShortResource(R.raw.ding);
          }
        });
        for (int j = 0; j < 10; j++) {
          sleep(20);
          runOnUiThread(new Runnable() {
            public void run() {
              currentScore += 10;
              scoreView.setText(Integer.toString(currentScore));
            }
          });
        }
      }

      if (correctlyGuessed == 9) {
        badge = 1;
      } else if (correctlyGuessed == 10) {
        badge = 2;
      }

      // Two prizes: for 9 right with no helpers, 900 plus 200 for the ribbon and then 100 for the
      // medal gives 1200. The medal is stored on the Level right away, while the ribbon is stored
      // inside the UI runnable.
      if (badge != 0 && medal) { // Two prizes
        final Level lvl = ((LevelGameController) game).getCurrentLevel();
        lvl.setMedal(true);
        runOnUiThread(new Runnable() {
          public void run() {
            twoBadges.setVisibility(View.VISIBLE);
            if (badge == 1) {
              badge1.setImageResource(R.drawable.ninety);
              currentScore += 200;
              lvl.setRibbon(1);
            }
            if (badge == 2) {
              badge1.setImageResource(R.drawable.hundred);
              currentScore += 300;
              lvl.setRibbon(2);
            }
            // The listener is attached before badge1 starts landing. Its runnable shows the ribbon
            // points, then starts badge2 with the second animation, whose own runnable adds the
            // medal's 100.
            land1.setAnimationListener(new PostAnimationExecutor(new Runnable() {
              @Override
              public void run() {
                runOnUiThread(new Runnable() {
                  public void run() {
                    scoreView.setText(Integer.toString(currentScore));
                    sounds.playShortResource(R.raw.ding);
                    badge1.setAnimation(null);
                    badge2.setVisibility(View.VISIBLE);
                    land2.setAnimationListener(new PostAnimationExecutor(new Runnable() {
                      @Override
                      public void run() {
                        currentScore += 100;
                        scoreView.setText(Integer.toString(currentScore));
                        sounds.playShortResource(R.raw.ding);
                        tooltip(R.id.two_badges, "Congratulations! You got extra points.");
                        showExclamation();
                      }
                    }));
                    badge2.startAnimation(land2);
                  }
                });
              }
            }));
            badge1.startAnimation(land1);
          }
        });
      } else if (badge == 0 && !medal) { // No prizes, just scoring
        // With no prize, a newly opened level takes precedence over a new high score. The ad path
        // runs only when neither happened.
        if (levelOpened) {
          runOnUiThread(new Runnable() {
            public void run() {
              bigEvent.setVisibility(View.VISIBLE);
              newLevelUnlocked.setVisibility(View.VISIBLE);
              showExclamation();
            }
          });
        } else if (highScore){
          runOnUiThread(new Runnable() {
            public void run() {
              bigEvent.setVisibility(View.VISIBLE);
              newHighScore.setVisibility(View.VISIBLE);
              showExclamation();
            }
          });
        } else {
          runOnUiThread(new Runnable() {
            public void run() {
              initializeNativeAd(NativeAdPreferences.NativeAdBitmapSize.SIZE150X150, 180);
              // The hint appears only when fewer than 7 were right, the same count that
              // citySelected needs to unlock the next level.
              if (correctlyGuessed < 7) tooltip(R.id.continue_button2, String.format("To open the next level you must guess" +
                      " 7 %s, but you guessed only %d. You can replay any level until you get those"
                      + " %s right!", getResources().getString(R.string.its), correctlyGuessed,
                      getResources().getString(R.string.its)));
              showExclamation();
            }
          });
          adShown = true;
        }
      } else { // Single prize
        // This branch is reached only when exactly one of badge and medal applies, so only one of
        // the three ifs below sets the image and points.
        final Level lvl = ((LevelGameController) game).getCurrentLevel();
        runOnUiThread(new Runnable() {
          public void run() {
            land1.setAnimationListener(new PostAnimationExecutor(new Runnable() {
              @Override
              public void run() {
                runOnUiThread(new Runnable() {
                  public void run() {
                    scoreView.setText(Integer.toString(currentScore));
                    sounds.playShortResource(R.raw.ding);
                    tooltip(R.id.single_badge, "Congratulations! You got extra points.");
                    showExclamation();
                  }
                });
              }
            }));

            singleBadge.setVisibility(View.VISIBLE);
            if (medal) {
              singleBadge.setImageResource(R.drawable.nohints);
              currentScore += 100;
              lvl.setMedal(true);
            }
            if (badge == 1) {
              singleBadge.setImageResource(R.drawable.ninety);
              currentScore += 200;
              lvl.setRibbon(1);
            }
            if (badge == 2) {
              singleBadge.setImageResource(R.drawable.hundred);
              currentScore += 300;
              lvl.setRibbon(2);
            }
            // land1 was given its listener above, so the score update and the continue button
            // follow the badge landing.
            singleBadge.startAnimation(land1); // Triggers scoring
          }
        });
      }
    }

    /**
     * Every prize path ends here, and it is the only place the continue button is made visible, so
     * finishLevel cannot run before the count-up is done.
     */
    private void showExclamation() {
      if (currentScore > 1000) {
        corner.setVisibility(View.VISIBLE);
        corner.setImageResource(R.drawable.excellent);
      } else if (currentScore >= 900) {
        corner.setVisibility(View.VISIBLE);
        corner.setImageResource(R.drawable.great);
      } else if (currentScore >= 700) {
        // Between 700 and 900 the corner is shown with whatever image the layout already holds.
        // Below 700 it stays as it was.
        corner.setVisibility(View.VISIBLE);
      }
      continueButton.setVisibility(View.VISIBLE);
    }
  }

}
