// Stand-in for the StartApp ad SDK (com.startapp.android.publish): an ad that was asked for.
package com.startapp.android.publish;

public class Ad {
}
