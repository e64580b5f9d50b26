/* Stand-in for AdMob: no ad service is reachable here, so every load fails and no ad is loaded. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	public static void initialize(Context context, String appId) {
	}
}
