// Stand-in for the StartApp ad SDK (com.startapp.android.publish): one native ad as shown.
package com.startapp.android.publish.nativead;

import android.content.Context;
import android.graphics.Bitmap;

public interface NativeAdDetails {
	String getTitle();

	String getDescription();

	Bitmap getImageBitmap();

	void sendClick(Context context);

	void sendImpression(Context context);
}
