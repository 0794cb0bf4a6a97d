package in.calredex.color;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.haarman.supertooltips.ToolTip;
import com.haarman.supertooltips.ToolTipRelativeLayout;
import com.haarman.supertooltips.ToolTipView;

import in.calredex.util.InfoPopup;

import java.util.ArrayList;
import java.util.List;

//-----------------------------
// All levels extend from this
// class, and have access to 
// shared code and comfort
// functions
//-----------------------------

public class CitiesOfEuropeActivity extends MonetizationAnalyticsActivity
       implements     GoogleApiClient.ConnectionCallbacks,
                        GoogleApiClient.OnConnectionFailedListener {
	
	/**
	 * Static and shared by every screen. The tooltip, bonus and Play failure code read
	 * game.savedData, so game must be set before any of them runs.
	 */
	public static GameController game;
	public SoundPlayer sounds;
	/**
	 * Static so playback can carry over between screens. onPause keeps it only while
	 * musicShouldGoOn is true.
	 */
	public static MusicPlayer music;
    protected static boolean musicShouldGoOn;
    protected static boolean nowIsAGoodTimeToDisplayAnInterstitial;
	
	/* If we're in a level with thumbnails, we create a list of thumbnail containers
	 * keeping a reference to all groups with thumbnails, so we can dim the ones we
	 * need. 
	 */
	protected List<FrameLayout> thumbnailContainers = new ArrayList<FrameLayout>(); 
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);	
        // The client is static and built only once, on the application. Each screen takes its
        // callbacks while it is started.
        if (mGoogleApiClient == null) {
            // Create the Google API Client with access to Plus and Games
            mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
                    .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                    .build();
        }	
	}
	
	
	@Override
	protected void onPause() {
		// A new SoundPlayer is made in every onResume and released here. It is usable only between
		// resume and pause.
		sounds.release();
		super.onPause();
        // Setting music to null makes the next onResume build a fresh player.
        if (!musicShouldGoOn && music != null) {
            music.release();
            music = null;
        }
	}
	
	@Override
	protected void onResume() {
		sounds = new SoundPlayer(this);
		if (music == null) {
			music = new MusicPlayer(this);
		}
        // Cleared on every resume, so a screen must set the flag again before leaving if the music
        // is to keep playing.
        musicShouldGoOn = false;
		super.onResume();		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.registerConnectionCallbacks(this);
		mGoogleApiClient.registerConnectionFailedListener(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mGoogleApiClient.unregisterConnectionCallbacks(this);
		mGoogleApiClient.unregisterConnectionFailedListener(this);
	}
	
	
	protected void sleep(int i) {
		try {
			Thread.sleep(i);
		} catch (InterruptedException e) {
		}
	}
	
	/**
	 * Runs one Runnable when the animation ends and ignores start and repeat. A null Runnable
	 * throws at that point.
	 */
	protected class PostAnimationExecutor implements AnimationListener {
		
		Runnable onAnimationEnd;
		
		public PostAnimationExecutor(Runnable whenFinished) {
			onAnimationEnd = whenFinished;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			onAnimationEnd.run();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
		
	};
	
	
	private ToolTipView displayedToolTip;
	
	/* Each tool tip is shown only once; the saved data remembers which
	 * ones were already shown. We also put this in a try-catch block in
	 * case something goes wrong; we don't need this to wreck anything.
	 */
	protected void tooltip(int id, String text) {
		// Any exception is swallowed. The entry is marked as shown only after the tooltip is
		// displayed, so a failure before that leaves it eligible next time.
		try {
			// One key per view id, so each view gets its tooltip at most once.
			String toolTipEntry = "tooltip" + id;
			if (!game.savedData.getBoolean(toolTipEntry, false)) {		
				final ToolTipRelativeLayout toolTipRelativeLayout =
						(ToolTipRelativeLayout) findViewById(R.id.activity_levels_tooltipRelativeLayout);
				ToolTip toolTip = new ToolTip()
						.withText(text)
						.withColor(0xFF33B5E5)	
						.withShadow(false)					
						.withAnimationType(101);			
				View v = findViewById(id);
				// Only the latest tooltip is kept for hideToolTip.
				displayedToolTip = toolTipRelativeLayout.showToolTipForView(toolTip, v);
				SharedPreferences.Editor editor = game.savedData.edit();
				editor.putBoolean(toolTipEntry, true);
				editor.commit();
			}
		} catch (Exception e) { }
	}
	
	
	protected void hideToolTip() {
		if (displayedToolTip != null) {
			displayedToolTip.remove();
		}
	}
	
	
	/**
	 * Returns true at most once per hour. Returning true stores now, so asking uses up the bonus.
	 */
	protected boolean shouldGiveBonusPoints () {
		long now = System.currentTimeMillis();
		long dateLastBonus = game.savedData.getLong("date_last_bonus", 0);
		// 60 * 60 * 1000 = 3,600,000 ms. A bonus stored at t blocks until t + 3,600,000. A stored
		// 0 means no bonus was ever given.
		if (dateLastBonus != 0 && now < (dateLastBonus + 60 * 60 * 1000)) {
			return false;
		}
		SharedPreferences.Editor editor = game.savedData.edit();
		editor.putLong("date_last_bonus", now);
		editor.commit();
		return true;
	}
	
	
	//-------------------------------------
	//  Counts all of a layout's containers
	//     that contain thumbnails
	//-------------------------------------
	
	protected void getFrameLayouts(ViewGroup root) {
	    // Depth-first walk. It adds every FrameLayout below root, children before their parent,
	    // but not root itself. The list is never cleared here, so a second call adds duplicates.
	    final int childCount = root.getChildCount();
	    for (int i = 0; i < childCount; i++) {
	        final View child = root.getChildAt(i);
	        if (child instanceof ViewGroup) {
	            getFrameLayouts((ViewGroup) child);
	            if (child instanceof FrameLayout) {
	            	thumbnailContainers.add((FrameLayout) child);
	            }
	        }
	    }
	}	


    //---------------------------
    //  Google Play Games stuff
    //---------------------------

    /* Request code used to invoke sign in user interactions. */
    private static int RC_SIGN_IN = 9001;

    /* Client used to interact with Google APIs. */
    protected static GoogleApiClient mGoogleApiClient;

    /* True if we're in a batch of signing commands */
    private static volatile boolean mInSignInFlow = false;
    /**
     * Static flag that stops a second resolution from starting while one is pending. It is cleared
     * in onActivityResult or when no resolution could start.
     */
    private static boolean mResolvingConnectionFailure = false;


    @Override
    public void onConnected(Bundle bundle) {
        // The user is signed in and ready to go
        // but we have nothing to do
        mInSignInFlow = false;
    }



    @Override
    public void onConnectionSuspended(int i) {
        // Keeps any waiting runWithPlayGames thread polling while the client reconnects.
        mInSignInFlow = true;
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (!mResolvingConnectionFailure) {
            // We're not resolving a connection failure. To resolve it, call resolveConnectionFailure
            mResolvingConnectionFailure = true;
            // False means no resolution screen was started. Clearing mInSignInFlow lets waiting
            // threads give up without running their task.
            if (!resolveConnectionFailure(
                    this, mGoogleApiClient, connectionResult, RC_SIGN_IN)) {
                // false means the app couldn't resolve the failure that occurred
                mResolvingConnectionFailure = false;
                mInSignInFlow = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        // Checked for every request code, before the sign-in check.
        if (resultCode == 10001) {
            // Give up on Google Play Games and disconnect
            markGooglePlayGamesAsTheTotalFailureItActuallyIs(true);
            mGoogleApiClient.disconnect();
        }
        if (requestCode == RC_SIGN_IN) {
            // The sign in resolution has finished
            mResolvingConnectionFailure = false;
            if (resultCode == RESULT_OK) {
                // mInSignInFlow stays true, so waiting threads keep polling until this connect
                // succeeds.
                mGoogleApiClient.connect();
            } else {
                // We couldn't initiate Play sign in, show an error
                showActivityResultError(this, requestCode, resultCode, R.string.signin_failure);
                mInSignInFlow = false;
            }
        }
    }


    /**
     * A null activity only logs. Otherwise play_failed is always stored as true, whether or not a
     * dialog was shown.
     */
    public static void showActivityResultError(Activity activity, int requestCode, int actResp,
                                        int errorDescription) {
        if (activity == null) {
            Log.e("BaseGameUtils", "*** No Activity. Can't show failure dialog!");
            return;
        }
        int servicesErrorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(servicesErrorCode, activity, requestCode, null);
        // If there is no dialog from Play services, the app's own popup is shown instead.
        if (errorDialog != null) {
            errorDialog.show();
        } else {
            // no built-in dialog: show the fallback error dialog
            Log.e("BaseGamesUtils", "No standard error dialog available. Making fallback dialog.");
            InfoPopup popup = new InfoPopup(113, activity, true, R.drawable.games_controller_white,
                    "Error", activity.getString(R.string.signin_failure));
            popup.show();
        }
        markGooglePlayGamesAsTheTotalFailureItActuallyIs(true);
    }


    /**
     * Returns true only when a resolution screen was started; its result reaches onActivityResult
     * with rcSignIn. A cancelled intent retries connect and returns false.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result, int rcSignIn) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, rcSignIn);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.  Return to the default
                client.connect();
                return false;
            }
        } else {
            // A finishing activity cannot host a popup, so a Toast on the application context is
            // shown instead.
            if (!activity.isFinishing()) {
                InfoPopup popup = new InfoPopup(113, activity, true, R.drawable.games_controller_white,
                        "Google Play Games", activity.getString(R.string.signin_failure));
                popup.show();
            } else {
                Context context = activity.getApplicationContext();
                CharSequence text = context.getString(R.string.signin_failure);
                int duration = Toast.LENGTH_LONG;
                Toast.makeText(context, text, duration).show();
            }
            markGooglePlayGamesAsTheTotalFailureItActuallyIs(true);
            return false;
        }
    }


    // Runs a runnable when Google Play Games are connected,
    // or asks the user to log in so they can be.
    public void runWithPlayGames(Runnable runWithConnection) {
        // Runs the task at once if connected. Otherwise it connects and waits on a background
        // thread, so the task then runs off the UI thread.
        if (!mGoogleApiClient.isConnected()) {
            // only initiate a connection if one is not in progress
            if (!mGoogleApiClient.isConnecting()) {
                mInSignInFlow = true;
                mGoogleApiClient.connect();
            }
            // This all gets very complicated
            // Here we run a thread that will wait for the application
            // to be connected, and then execute the runnable. We assume the user
            // will be almost done signing in by then. So we quit if we end up being
            // in a state that the onConnectionFailed with a non null PendingIntent
            // 1) was called and 2) didn't show a dialog. This is why we keep a static
            // reference to mInSignInFlow in this file, or at least I can't think of a
            // better way.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls every 100 ms with no timeout, for as long as the sign-in flow lasts.
                    // An interrupt ends the wait for every waiter by clearing the shared flag.
                    while (!mGoogleApiClient.isConnected() && mInSignInFlow) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            mInSignInFlow = false;
                            return;
                        }
                    }
                    // Checked again because the loop also ends when sign-in is abandoned.
                    if (mGoogleApiClient.isConnected()) {
                        runWithConnection.run();
                    }
                }
            }).start();
        } else {
            runWithConnection.run();
        }
    }

    /**
     * Does nothing when not connected; the unlock is not queued for later.
     */
    public void unlockAchievement(String achievement) {
        if (mGoogleApiClient.isConnected()) {
            Games.Achievements.unlock(mGoogleApiClient, achievement);
        }
    }


    /**
     * Like unlockAchievement, the score is dropped when not connected.
     */
    public void sendHighScoreToPlay(long score) {
        if (mGoogleApiClient.isConnected()) {
            Games.Leaderboards.submitScore(mGoogleApiClient,
                    "CgkIsrm977MXEAIQCA", score);
        }
    }


    /**
     * Static but writes through the static game, so it needs game to be set. commit() writes
     * synchronously.
     */
    public static void markGooglePlayGamesAsTheTotalFailureItActuallyIs(boolean isFailure) {
        SharedPreferences.Editor editor = game.savedData.edit();
        editor.putBoolean("play_failed", isFailure);
        editor.commit();
    }

}
