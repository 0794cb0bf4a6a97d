// Stand-in for the AppBrain ad SDK (com.appbrain): the offer wall and interstitials, logged only.
package com.appbrain;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdService {

	public String getOfferWallButtonLabel(Context context) {
		return "More games";
	}

	/**
	 * There is no offer wall here, so the view keeps its own touch handling.
	 */
	public void setOfferWallClickListener(Context context, View view) {
		Log.i("AppBrain", "offer wall on view " + view.getId());
	}

	public boolean showInterstitial(Context context) {
		Log.i("AppBrain", "interstitial asked for");
		return false;
	}
}
