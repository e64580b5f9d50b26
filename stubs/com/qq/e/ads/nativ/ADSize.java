/* Stand-in for the GDT ad SDK: no ad service is reachable here, so every request answers no ad. */
package com.qq.e.ads.nativ;

public class ADSize {
	public static final int FULL_WIDTH = -1;
	public static final int AUTO_HEIGHT = -2;

	public ADSize(int width, int height) {
	}
}
