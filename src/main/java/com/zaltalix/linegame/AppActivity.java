/*
 * Hosts the Cocos2d-x game activity and connects it to ads, analytics and sharing. onCreate sets
 * up a TGSDK reward video, an AdMob interstitial and the WeChat API. The lifecycle callbacks
 * forward to TGSDK, and pause and resume also go to MobclickAgent. The static methods reach the
 * live activity through _self, which onCreate sets, so they only work after onCreate has run.
 * Results go back to the game through the native methods: a rewarded video, a closed or
 * unavailable interstitial, a background-music pause and a returned share each call one of them.
 */
package com.zaltalix.linegame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.Toast;

import com.zaltalix.linegame.playservice.BaseGameUtils;
import com.zaltalix.linegame.wxapi.WXUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.soulgame.sgsdk.tgsdklib.TGSDK;
import com.soulgame.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.concurrent.CountDownLatch;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Request code for shareNormal's chooser, which onActivityResult matches.
     */
    private static final int RC_NORMAL_SHARE = 10001;

    /**
     * Set in onCreate. Every static bridge method dereferences it, so it is null until the
     * activity has been created.
     */
    public static AppActivity _self = null;
    /**
     * Time in ms of the last back press that showed the exit toast. Starting at 0 means the first
     * press always shows the toast.
     */
    private long mBackKeyTime=0;

    /**
     * Created in regToWx during onCreate and shared by the static WeChat methods. Calling them
     * earlier dereferences null.
     */
    private static IWXAPI wxapi;

    /**
     * Lowest getWXAppSupportAPI value at which shareWeixin posts to the timeline instead of a chat
     * session.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;


    public InterstitialAd mInterstitialAd = null;
    public final String TAG_ADMOB = "AdmobAds";

    /**
     * Written on the UI thread by showAdmobInterstitialAds, which waits for that write and then reads
     * it to choose between showing the ad and reporting that it is not loaded.
     */
    public boolean adsIsLoad;//广告是否加载的标志位

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        _self = this;

        // The GL view gets single touches only, so the game never receives multi-touch input.
        getGLSurfaceView().setMultipleTouchEnabled(false);

        FirebaseAnalytics.getInstance(this);
        TGSDK.initialize(this, null);
        TGSDK.preloadAd(this);

        // Only a successful award reaches the game. A failed award is ignored, so the game gets no
        // callback in that case.
        TGSDK.setRewardVideoADListener(new ITGRewardVideoADListener() {
            @Override
            public void onADAwardSuccess(String position) {
                AppActivity.nativeUnityAdsFinish();
            }

            @Override
            public void onADAwardFailed(String position, String msg) {
            }

        });

        MobileAds.initialize(this.getApplicationContext(), this.getString(R.string.admob_app_id));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LogUtil.i(TAG_ADMOB, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtil.i(TAG_ADMOB, "onAdFailedToLoad");
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {
                LogUtil.i(TAG_ADMOB, "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                LogUtil.i(TAG_ADMOB, "onAdLeftApplication");
            }

            // Tells the game the interstitial is done. It then requests a fresh ad at once,
            // because an InterstitialAd object can be shown only once; the next show relies on
            // this reload.
            @Override
            public void onAdClosed() {
                nativeAdmobInterstitialAdsFinish();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                LogUtil.i(TAG_ADMOB, "onAdClosed");
            }
        });
        // Initial load. After this, onAdFailedToLoad and onAdClosed request each replacement.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        regToWx();

        LogUtil.enableDebugLogging(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TGSDK.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TGSDK.onStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TGSDK.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TGSDK.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TGSDK.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the chooser counts as a share, because resultCode is not checked. Every
        // request code, this one included, is still passed to TGSDK below.
        if (requestCode == RC_NORMAL_SHARE) {
            this.nativeShareSuccess();
        }
        TGSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TGSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled=false;
        // The back key never reaches the superclass and this method returns false for it. Other
        // keys keep their default handling.
        if (keyCode ==KeyEvent.KEYCODE_BACK){
            // A press more than 2000 ms after the stored time saves the new time and shows the
            // hint. For example, presses at 0 and 1500 ms exit the app, but presses at 0 and 2500
            // ms only show the toast again.
            if(System.currentTimeMillis()-mBackKeyTime>2000){
                mBackKeyTime=System.currentTimeMillis();
                Toast.makeText(this,_self.getString(R.string.key_back_message), Toast.LENGTH_SHORT).show();
            }else{
                // System.exit after finish ends the whole process, not just this activity.
                finish();
                 System.exit(0);
            }
        }else{
            handled=super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Must run before any WeChat share or install check, because it creates the static wxapi they
     * use.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxapi = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_app_id), true);
        // 将应用的appId注册到微信
        wxapi.registerApp(getString(R.string.weixin_app_id));
    }

    /**
     * Builds a unique transaction tag: the type followed by the current millis, so "webpage" at
     * 1000 gives "webpage1000". A null type gives just the millis.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Gives other classes the handle made in regToWx. It is null before onCreate.
     */
    public static IWXAPI shareWxapi() {
        return wxapi;
    }

    /**
     * Shows the reward video for the fixed placement if TGSDK reports it ready. Otherwise it shows
     * an alert, and the game gets no finish callback.
     */
    public void showRewardVideoAds() {
        if (TGSDK.couldShowAd("iKgxIlRQ8Yw5TeK8Etk")) {
            TGSDK.showAd(this, "iKgxIlRQ8Yw5TeK8Etk");
        } else {
            BaseGameUtils.showAlert(_self, null, _self.getString(R.string.alert_message));
        }
    }

    /**
     * Started for a result so that returning from the chooser triggers nativeShareSuccess through
     * RC_NORMAL_SHARE.
     */
    public static void shareNormal() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, _self.getString(R.string.normal_share_message)); // 分享的内容
        shareIntent.setType("text/plain"); // 分享发送的数据类型
        _self.startActivityForResult(Intent.createChooser(shareIntent, _self.getString(R.string.normal_share_chooser_title)), RC_NORMAL_SHARE); // 目标应用选择对话框的标题
    }

    /**
     * Sends a webpage link with a title and a thumbnail decoded from a drawable. The transaction
     * tag comes from buildTransaction on the live instance.
     */
    public static void shareWeixin () {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = _self.getString(R.string.share_website);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = _self.getString(R.string.weixin_share_title);
        Bitmap thumbBmp = BitmapFactory.decodeResource(_self.getResources(), R.drawable.photo);
        msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);  // 设置缩略图
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = _self.buildTransaction("webpage");
        req.message = msg;
        // Clients that report at least TIMELINE_SUPPORTED_VERSION get the timeline scene. Older
        // clients fall back to a single chat session.
        if (wxapi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        wxapi.sendReq(req);
    }

    /**
     * Relies on wxapi having been created in onCreate.
     */
    public static boolean checkHaveWeixin() {
        return wxapi.isWXAppInstalled();
    }

    public static void jumpToMarket(){
        String marketUrl = "market://details?id=" + _self.getPackageName();
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse(marketUrl));
        _self.startActivity(marketIntent);
    }

    /**
     * Static entry point that passes the call to the instance method on _self.
     */
    public static void showUnityAds() {
        _self.showRewardVideoAds();
    }

    /**
     * isLoaded and show are called only on the UI thread, through runOnUiThread. The caller waits
     * for isLoaded's answer; the branch below then uses adsIsLoad to pick between showing the ad
     * and pausing the music, or telling the game no ad is ready.
     */
    public static void showAdmobInterstitialAds(){
        /**
         * 第一步：先进行判断，当广告准备完毕的时候才去展示广告
         */
        final CountDownLatch checked = new CountDownLatch(1);
        _self.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _self.adsIsLoad = _self.mInterstitialAd.isLoaded();
                checked.countDown();
            }
        });
        try {
            checked.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        if (_self.adsIsLoad) {
            /**
             * 当广告展示的时候需要暂停播放背景音乐
             */
            _self.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _self.mInterstitialAd.show();
                }
            });

            /**
             * 暂停播放背景音乐native层。只要定义了native就要实现对应的标准函数。
             */
            nativePauseBgm();
        } else {
            LogUtil.d(_self.TAG_ADMOB, "The interstitial wasn't loaded yet.");
            // 广告无法短时间准备好
            nativeAdmobInterstitialAdsNotLoaded();
        }
    }

    /**
     * Implemented in the game's native library. Each one reports an event back to the game.
     */
    public static native void nativePauseBgm();
    public static native void nativeAdmobInterstitialAdsNotLoaded();
    public static native void nativeAdmobInterstitialAdsFinish();
    public static native void nativeUnityAdsFinish();
    public static native void nativeShareSuccess();
}
