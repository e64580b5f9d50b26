/*
 * Stand-in for AdMob: no ad service is reachable here, so every load fails a second later on the
 * main thread, as a request without a network would, and no ad is loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private static final long REQUEST_TIME_MS = 1000;

	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		}, REQUEST_TIME_MS);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
