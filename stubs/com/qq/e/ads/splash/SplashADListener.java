/* Stand-in for the GDT ad SDK: no ad service is reachable here, so every request answers no ad. */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
	void onNoAD(AdError error);
	void onADTick(long millisUntilFinished);
	void onADPresent();
	void onADDismissed();
	void onADClicked();
}
