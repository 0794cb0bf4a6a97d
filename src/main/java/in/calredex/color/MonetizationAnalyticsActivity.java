/*
 * Base activity that sets up the StartApp and AppBrain ad libraries and gives subclasses helpers
 * for interstitial and exit ads, AppBrain conversion events and a native ad panel.
 * userHasSeenAnAdThisSession is static, so it is shared by every subclass instance. Each helper
 * that shows an ad sets it, and MenuActivity reads it through hasUserSeenAnAdThisSession to skip
 * its exit ad. startAppAd is created in onCreate, which must run before onResume and onPause
 * forward to it.
 */
package in.calredex.color;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appbrain.AppBrain;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.NativeAdPreferences;
import com.startapp.android.publish.nativead.StartAppNativeAd;

import java.util.ArrayList;
import java.util.Random;

public class MonetizationAnalyticsActivity extends FragmentActivity  {

	/**
	 * Static, so it lasts as long as the process and no code here resets it.
	 */
	protected static boolean userHasSeenAnAdThisSession;

	protected StartAppAd startAppAd;

	protected boolean adShown;
	protected boolean backupAdShown;
	protected boolean backupAdActivated;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The SDK is initialised before the StartAppAd that uses it is created.
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		startAppAd = new StartAppAd(this);

		// initializing AppBrain
		AppBrain.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	protected void showInterstitial() {
		userHasSeenAnAdThisSession = true;
		startAppAd.showAd();
		// The next ad is loaded right after one is shown, so a later call has one ready.
		startAppAd.loadAd();
	}

	protected void showExitAd() {
		userHasSeenAnAdThisSession = true;
		startAppAd.onBackPressed();
	}

	protected void analyticsEvent(String label, int value) {
		AppBrain.getAdvertiserService().sendConversionEvent(label, value);

	}

	public boolean hasUserSeenAnAdThisSession() {
		return userHasSeenAnAdThisSession;
	}
	
	protected void initializeNativeAd(NativeAdPreferences.NativeAdBitmapSize iconSize, final int textLength) {
		SpannableString content = new SpannableString("TAP TO INSTALL FREE"); 
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0); 
		((TextView) findViewById(R.id.ad_call_to_action)).setText(content);
		final StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
		NativeAdPreferences nativePrefs = new NativeAdPreferences()
		.setAdsNumber(5)                // Load 5 Native Ads
		.setAutoBitmapDownload(true)    // Retrieve Images object
		.setImageSize(iconSize);

		AdEventListener adListener = new AdEventListener() {            
			@Override
			public void onReceiveAd(Ad arg0) {

				// Up to five ads are requested; one is chosen at random, and an empty list leaves
				// the panel hidden.
				ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();    // get NativeAds list
				if(ads.size() == 0) {
					return; //no ads have been retrieved
				}
				final NativeAdDetails ad = ads.get(new Random().nextInt(ads.size()));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((TextView) findViewById(R.id.ad_title)).setText(ad.getTitle().toUpperCase());      
						((TextView) findViewById(R.id.ad_description)).setText(trim(ad.getDescription(), textLength));
						((ImageView) findViewById(R.id.ad_icon)).setImageBitmap(ad.getImageBitmap());
						RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.ad_container);
						adContainer.setVisibility(View.VISIBLE);
						// The session flag is set only once the panel is actually made visible.
						userHasSeenAnAdThisSession  = true;
						adContainer.setOnClickListener(new View.OnClickListener() {
							 public void onClick(View v) {
								 ad.sendClick(MonetizationAnalyticsActivity.this);
								 analyticsEvent("native_ad_clicked", 1);
							 }
						 });
					}
				});
				// The impression is sent as soon as the UI update is posted, not after it runs.
				ad.sendImpression(MonetizationAnalyticsActivity.this);
			}

			@Override
			public void onFailedToReceiveAd(Ad arg0) {

			}
		};
		startAppNativeAd.loadAd(nativePrefs, adListener);
	}

	/**
	 * Strips non-ASCII characters, then shortens text longer than size. It cuts at the last space
	 * at or before index size-3 and adds "...", or hard-cuts to size when there is no such space.
	 * With size 12, "Fast fun puzzle game" becomes "Fast fun...".
	 */
	private String trim(String src, int size) {
		src = src.replaceAll("[^\\p{ASCII}]", "");
		if ( src.length() > size ) {
			int pos = src.lastIndexOf(" ", size - 3);
			if ( pos < 0 ) {
				src = src.substring(0, size);
			} else {
				src = src.substring(0, pos) + "...";
			}
		}
		return src;      
	}
}
