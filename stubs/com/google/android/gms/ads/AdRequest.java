/* Stand-in for AdMob: no ad service is reachable here, so every load fails and no ad is loaded. */
package com.google.android.gms.ads;

public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
