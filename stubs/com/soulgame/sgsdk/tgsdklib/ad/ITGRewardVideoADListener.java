/* Stand-in for TGSDK's reward video listener. */
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGRewardVideoADListener {
	void onADAwardSuccess(String position);
	void onADAwardFailed(String position, String msg);
}
