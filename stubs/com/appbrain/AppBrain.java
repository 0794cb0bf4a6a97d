// Stand-in for the AppBrain ad SDK (com.appbrain), an ad service that is not rebuilt here: no ad
// network is reached, and what the game asks for is logged.
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class AppBrain {

	private static final AdService ads = new AdService();
	private static final AdvertiserService advertiser = new AdvertiserService();

	public static void init(Context context) {
		Log.i("AppBrain", "init");
	}

	public static AdService getAds() {
		return ads;
	}

	public static AdvertiserService getAdvertiserService() {
		return advertiser;
	}
}
