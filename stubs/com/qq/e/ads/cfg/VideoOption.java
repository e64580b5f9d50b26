/* Stand-in for the GDT ad SDK: no ad service is reachable here, so every request answers no ad. */
package com.qq.e.ads.cfg;

public class VideoOption {

	public enum AutoPlayPolicy {
		WIFI
	}

	public static class Builder {
		public Builder setAutoPlayPolicy(AutoPlayPolicy policy) {
			return this;
		}

		public Builder setAutoPlayMuted(boolean muted) {
			return this;
		}

		public VideoOption build() {
			return new VideoOption();
		}
	}
}
