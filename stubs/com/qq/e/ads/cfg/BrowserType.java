/* Stand-in for the GDT ad SDK: no ad service is reachable here, so every request answers no ad. */
package com.qq.e.ads.cfg;

public enum BrowserType {
	Inner
}
