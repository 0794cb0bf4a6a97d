// Stand-in for the StartApp ad SDK (com.startapp.android.publish), an ad service that is not
// rebuilt here: no ad network is reached, and what the game asks for is logged.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

	public static void init(Context context, String developerId, String appId, boolean returnAds) {
		Log.i("StartApp", "init " + appId);
	}
}
