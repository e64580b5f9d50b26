/*
 * Stand-in for the game's native library: a Robolectric shadow of AppActivity's native methods
 * that records and prints each call into the game.
 */
package gamelib;

import com.zaltalix.linegame.AppActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {
	public static final List<String> calls = new ArrayList<>();

	private static void call(String name) {
		calls.add(name);
		System.out.println("game: " + name + "()");
	}

	@Implementation
	protected static void nativePauseBgm() {
		call("nativePauseBgm");
	}

	@Implementation
	protected static void nativeAdmobInterstitialAdsNotLoaded() {
		call("nativeAdmobInterstitialAdsNotLoaded");
	}

	@Implementation
	protected static void nativeAdmobInterstitialAdsFinish() {
		call("nativeAdmobInterstitialAdsFinish");
	}

	@Implementation
	protected static void nativeUnityAdsFinish() {
		call("nativeUnityAdsFinish");
	}

	@Implementation
	protected static void nativeShareSuccess() {
		call("nativeShareSuccess");
	}
}
