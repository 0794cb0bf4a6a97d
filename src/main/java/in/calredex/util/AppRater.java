/*
 * Decides when to ask the user to rate the game, and shows the rating prompt. app_launched counts
 * launches in the "apprater" preferences and records the first-launch time. Once both thresholds
 * are met, it passes its pending editor to showRateDialog and then commits. The dialog is built in
 * code with three buttons. Rating opens the store page and stops future prompts, "remind" resets
 * the launch count, and declining stops future prompts. Each button reports an analytics event
 * through analyticsEvent.
 */
package in.calredex.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appbrain.AppBrain;

public class AppRater 
{
    private final static String APP_TITLE = "Color Wheel Guessing Game";
    private final static String APP_PNAME = "in.calredex.color";
    
    /**
     * Two days, which in the check below becomes 2*24*60*60*1000 = 172,800,000 ms after the first
     * launch.
     */
    private final static int DAYS_UNTIL_PROMPT = 2;
    private final static int LAUNCHES_UNTIL_PROMPT = 7;
    
    public static void app_launched(final Context mContext) 
    {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once a user rates or declines, nothing is counted or shown again.
        if (prefs.getBoolean("dontshowagain", false)) { return ; }
        
        SharedPreferences.Editor editor = prefs.edit();
        
        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        // Written through the editor only, so it reaches storage at the commit at the end of the
        // method, whether or not the dialog appears.
        editor.putLong("launch_count", launch_count);
        
        // Get date of first launch (set it if we have no data)
        long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first launch was recorded, so the first call stores the current time.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }
        
        // Display Dialog if necessary
        if (launch_count >= LAUNCHES_UNTIL_PROMPT && (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))) {
            // Both conditions must hold: for example, a 7th launch within the first day still
            // waits until 172,800,000 ms have passed since the first launch.
            showRateDialog(mContext, editor);
        }
        // Showing the dialog does not block, so this commit runs at once. The button handlers
        // commit their own changes later through the same editor.
        editor.commit();
    }   
    
    // Converts dp to pixels
    private static int sc(Resources r, int dp)
    {
    	// At a display density of 2.0, 240 dp becomes 480 px. The float result is truncated by the
    	// cast.
    	return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }
    
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) 
    {    	
    	// With no store app present, no dialog appears, but the caller still commits the count, so
    	// the check repeats on every later launch.
    	if (!Util.isGooglePlayInstalled(mContext))
    		return;
    	
    	String packageName = mContext.getPackageName();
    	Resources r = mContext.getResources();
    	// Looked up by name in the app's own package. getIdentifier returns 0 when no such
    	// drawable exists.
    	int rbutton = r.getIdentifier("metro_button", "drawable", packageName);

    	final Dialog dialog = new Dialog(mContext);
    	dialog.setTitle("Rate " + APP_TITLE); 
    	// Hides the dialog's built-in title bar, so the blue TextView below serves as the visible
    	// title.
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(0xffe1e1e1);
        
        TextView title = new TextView(mContext);
        title.setText("Rate " + APP_TITLE);
        title.setBackgroundColor(0xff33b5e5);
        title.setTextSize(23);
        title.setTextColor(0xffffffff);
        title.setWidth(sc(r, 240));
        title.setPadding(sc(r, 8), sc(r, 6), sc(r, 4), sc(r, 8));
        ll.addView(title);

        TextView tv = new TextView(mContext);
        tv.setText("If you enjoy playing " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!");
        tv.setWidth(sc(r, 240));
        tv.setPadding(sc(r, 6), sc(r, 10), sc(r, 6), sc(r, 14));
        ll.addView(tv);
        
        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        int pad = sc(r, 2);
        // One params object is shared by all three buttons, giving each a 2 dp margin on the left,
        // right and bottom and none on top.
        layoutParams.setMargins(pad, 0, pad, pad);
        Button b = new Button(mContext);
        b.setLayoutParams(layoutParams);
        b.setBackgroundResource(rbutton);
        b.setText("Rate " + APP_TITLE);
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) 
            {
                try {
                    // startActivity throws when nothing handles the market URI. The catch path
                    // then shows a toast and does not set dontshowagain, so the prompt can return.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                    analyticsEvent(mContext, "rate");
                    // The editor is null only when a caller passes null, and in that case rating
                    // does not stop later prompts.
                    if (editor != null) {
                        editor.putBoolean("dontshowagain", true);
                        editor.commit();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "Could not rate this app. Google play store was not found on your device.", Toast.LENGTH_LONG).show();
                    analyticsEvent(mContext, "fail");
                }
                
                dialog.dismiss();
            }
        });        
        ll.addView(b);
        
        b = new Button(mContext);
        b.setBackgroundResource(rbutton);
        b.setText("Remind me later");
        b.setLayoutParams(layoutParams);
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                analyticsEvent(mContext, "remind");
                SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        		SharedPreferences.Editor editor = prefs.edit();
        		// Overwrites the count that app_launched already committed. From 1, six more
        		// launches bring it back to 7. The first-launch time is untouched, so the day
        		// condition stays met.
        		editor.putLong("launch_count", 1);
                editor.commit();
            }
        });
        ll.addView(b);
        
        b = new Button(mContext);
        b.setBackgroundResource(rbutton);
        b.setText("No, thanks");
        b.setLayoutParams(layoutParams);
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    // Same permanent opt-out as after a successful rating.
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
                analyticsEvent(mContext, "dismiss");
            }
        });
        ll.addView(b);
        
        dialog.setContentView(ll);        
        dialog.show();        
    }
    
    protected static void analyticsEvent(Context ctx, String action)
    {
    	// The event name is "rater_" plus the action, for example "rater_remind", always sent with
    	// a value of 1.
    	AppBrain.getAdvertiserService().sendConversionEvent("rater_"+action, 1);
    }
}
