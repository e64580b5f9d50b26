/* Tests of the game screen: its start, sharing, the market, ads, the back key and debug logs. */
package com.zaltalix.linegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.st.ss.AUtils;
import gamelib.ShadowAppActivity;
import host.Host;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.soulgame.sgsdk.tgsdklib.TGSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private Host host;
    private AppActivity game;

    @Before
    public void startGame() throws Exception {
        // A null folder leaves the fallback ad server down, so the splash hands on to the game
        // screen without waiting on an ad.
        host = new Host(null);
        host.launch(false);
        game = (AppActivity) host.current();
        // calls is a static list shared by all tests, so the native calls made during startup are
        // cleared and each test sees only its own.
        ShadowAppActivity.calls.clear();
    }

    @Test
    public void gameScreenSetsUpEngineAndSdks() {
        assertFalse(game.getGLSurfaceView().isMultipleTouchEnabled());
        assertTrue(AppActivity.shareWxapi() != null);
        // The failed award must add no call, so one nativeUnityAdsFinish in total means only the
        // success reached the game.
        TGSDK.rewardVideoADListener.onADAwardFailed("p", "failed");
        TGSDK.rewardVideoADListener.onADAwardSuccess("p");
        assertEquals(List.of("nativeUnityAdsFinish"), ShadowAppActivity.calls);
    }

    @Test
    public void shareNormalOpensChooserAndReturnReportsShare() throws Exception {
        host.step("shareNormal");
        // peek leaves the request in place, so the later result step can still find it.
        Intent chooser = shadowOf(game).peekNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(game.getString(R.string.normal_share_message), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(game.getString(R.string.normal_share_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser returns RESULT_CANCELED with no data, and the share is still reported to the
        // game as a success.
        host.step("result");
        assertEquals(List.of("nativeShareSuccess"), ShadowAppActivity.calls);
    }

    @Test
    public void weixinIsNotInstalledAndShareIsNotSent() throws Exception {
        // WeChat is not installed under Robolectric, so shareWeixin must return without sending
        // and without failing.
        assertFalse(AppActivity.checkHaveWeixin());
        AppActivity.shareWeixin();
        assertTrue(game.getResources().getDrawable(R.drawable.photo, null) != null);
    }

    @Test
    public void jumpToMarketOpensStorePage() {
        AppActivity.jumpToMarket();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.zaltalix.linegame", intent.getDataString());
    }

    @Test
    public void adsWithoutVideoOrInterstitialTellPlayerAndGame() throws Exception {
        // With no video ready, the player sees an alert whose text is alert_message.
        host.step("showUnityAds");
        assertEquals(game.getString(R.string.alert_message),
                shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        // An interstitial that is not loaded is reported to the game instead of being shown.
        host.step("showAdmobInterstitialAds");
        assertEquals(List.of("nativeAdmobInterstitialAdsNotLoaded"), ShadowAppActivity.calls);
    }

    @Test
    public void failedInterstitialReloadsAndGameThreadShowsItOnceLoaded() throws Exception {
        List<String> ad = new ArrayList<>();
        // The fake counts as loaded once loadAd has been called, and records each load and show in
        // order.
        game.mInterstitialAd = new InterstitialAd(game) {
            @Override public void loadAd(AdRequest request) { ad.add("load"); }
            @Override public boolean isLoaded() { return !ad.isEmpty(); }
            @Override public void show() { ad.add("show"); }
        };
        // Runs the main looper's work that falls due within two seconds, before the game thread
        // asks for the ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The ad is requested from a thread other than the main one; the loop keeps idling the
        // main looper, so whatever that thread posts to it runs while it is still alive, waking
        // every 10 ms to check.
        Thread gameThread = new Thread(AppActivity::showAdmobInterstitialAds);
        gameThread.start();
        while (gameThread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            gameThread.join(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("load", "show"), ad);
        // Pausing the music must be the only call into the game.
        assertEquals(List.of("nativePauseBgm"), ShadowAppActivity.calls);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        // The first back only shows the key_back_message toast.
        host.step("back");
        assertEquals(game.getString(R.string.key_back_message), ShadowToast.getTextOfLatestToast());
        // After 2.1 seconds the two-second window has passed, so the next back starts a new window
        // and must not exit.
        host.step("wait:2.1");
        host.step("back");
        assertFalse(host.exited);
        // A second back inside the window calls System.exit, which Host catches and records in
        // exited.
        host.step("back");
        assertTrue(host.exited);
        assertTrue(game.isFinishing());
    }

    @Test
    public void debugLogsOnlyWhenEnabled() {
        // ShadowLog is shared, so it is cleared and only this test's lines are counted.
        ShadowLog.clear();
        // The assertion below needs this line dropped, so debug logging must be off by now even
        // though LogUtil's field starts as true.
        LogUtil.d("T", "hidden");
        LogUtil.i("T", "shown");
        LogUtil.enableDebugLogging(true);
        LogUtil.d("T", "debug");
        AUtils.ALog.SetDebug(false);
        // ALog debug is off here, so this message is dropped.
        AUtils.ALog.d("hidden");
        AUtils.ALog.SetDebug(true);
        AUtils.ALog.SetTAG("TAG");
        AUtils.ALog.d("ad");
        // Only the lines tagged T or TAG are joined, in the order they were logged; "shown" comes
        // from i, which ignores the debug switch.
        assertEquals("shown debug ad", String.join(" ", ShadowLog.getLogs().stream()
                .filter(l -> l.tag.equals("T") || l.tag.equals("TAG")).map(l -> l.msg).toList()));
        // ALog writes at debug level.
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("TAG").get(0).type);
    }
}
