// Stand-in for the StartApp ad SDK (com.startapp.android.publish): interstitials and the exit ad,
// logged only.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void showAd() {
		Log.i("StartApp", "interstitial shown");
	}

	public void loadAd() {
		Log.i("StartApp", "interstitial loaded");
	}

	public void onBackPressed() {
		Log.i("StartApp", "exit ad shown");
	}
}
