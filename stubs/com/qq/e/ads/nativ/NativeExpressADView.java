/* Stand-in for the GDT ad SDK: no ad service is reachable here, so every request answers no ad. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

	public NativeExpressADView(Context context) {
		super(context);
	}

	public void render() {
	}

	public void destroy() {
	}
}
