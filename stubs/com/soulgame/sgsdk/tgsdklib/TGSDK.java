/*
 * Stand-in for TGSDK: no video ad service here, so no ad can be shown. It keeps the reward
 * listener that a finished video would be reported to.
 */
package com.soulgame.sgsdk.tgsdklib;

import android.app.Activity;
import android.content.Intent;

import com.soulgame.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;

public class TGSDK {
	public static ITGRewardVideoADListener rewardVideoADListener;

	public static void initialize(Activity activity, String appId) {
	}

	public static void preloadAd(Activity activity) {
	}

	public static void setRewardVideoADListener(ITGRewardVideoADListener listener) {
		rewardVideoADListener = listener;
	}

	public static boolean couldShowAd(String scene) {
		return false;
	}

	public static void showAd(Activity activity, String scene) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
	}
}
