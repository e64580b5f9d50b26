/* Stand-in for the GDT ad SDK: no ad service is reachable here, so every request answers no ad. */
package com.qq.e.comm.util;

public class AdError {
	public static final AdError NO_AD = new AdError(5004, "no ad service here");

	private final int code;
	private final String msg;

	public AdError(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getErrorCode() {
		return code;
	}

	public String getErrorMsg() {
		return msg;
	}
}
