// Stand-in for the StartApp ad SDK (com.startapp.android.publish): told whether an ad came.
package com.startapp.android.publish;

public interface AdEventListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad);
}
