/* Stand-in for the GDT ad SDK: no ad service is reachable here, so every request answers no ad. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

	public SplashAD(Activity activity, ViewGroup container, View skipView, String appId, String posId, SplashADListener listener, int fetchDelay) {
		listener.onNoAD(AdError.NO_AD);
	}
}
