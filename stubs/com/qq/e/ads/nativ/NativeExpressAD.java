/* Stand-in for the GDT ad SDK: no ad service is reachable here, so every request answers no ad. */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Keeps only the listener; loadAD ignores its count and calls onNoAD at once, unlike the real SDK,
 * which requests ads first.
 */
public class NativeExpressAD {

	public interface NativeExpressADListener {
		void onADLoaded(List<NativeExpressADView> advs);
		void onRenderFail(NativeExpressADView adv);
		void onRenderSuccess(NativeExpressADView adv);
		void onADExposure(NativeExpressADView adv);
		void onADClicked(NativeExpressADView adv);
		void onADClosed(NativeExpressADView adv);
		void onADLeftApplication(NativeExpressADView adv);
		void onADOpenOverlay(NativeExpressADView adv);
		void onADCloseOverlay(NativeExpressADView adv);
		void onNoAD(AdError error);
	}

	private final NativeExpressADListener listener;

	public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
		this.listener = listener;
	}

	public void setVideoOption(VideoOption option) {
	}

	public void setBrowserType(BrowserType type) {
	}

	public void loadAD(int count) {
		listener.onNoAD(AdError.NO_AD);
	}
}
