// Stand-in for the AppBrain ad SDK (com.appbrain): conversion events, logged only.
package com.appbrain;

import android.util.Log;

public class AdvertiserService {

	public void sendConversionEvent(String event, int value) {
		Log.i("AppBrain", "event " + event + " " + value);
	}
}
