/*
 * Launch screen that shows a SplashAD and then starts AppActivity. If no splash ad is returned,
 * doapi loads a self-hosted ad image on a worker thread. The main-thread handler then shows that
 * image on message 200 and moves on when message 500 arrives. Every exit goes through next, which
 * starts AppActivity at most once and then finishes. onKeyDown consumes the back and home key
 * codes.
 */
package com.dd.ngdt.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalix.linegame.AppActivity;
import com.dd.ngdt.core.api.ApiInfo;
import com.dd.ngdt.core.api.ApiUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.st.ss.AUtils;

public class NGdtSplashActivity extends Activity  {

	/**
	 * Countdown text. onADTick fills in the seconds left, rounded, so 2600 ms shows "3".
	 */
	private static final String SKIP_TEXT = "点击跳过 %d";

	// 开屏容器
	private ViewGroup container;

	// 开屏占位布局
	private ImageView splashHolder;

	// 跳过按钮
	private TextView skipView;

	/**
	 * Written by the doapi worker thread and read on the main thread by the handler and click
	 * listener.
	 */
	private ApiInfo api = null;

	private Handler handler = null;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AUtils.ALog.SetDebug(true);
		AUtils.ALog.SetTAG("NGDT");

		int layoutId = getResources().getIdentifier("ngdt_activity_splash", "layout", getPackageName());
		setContentView(layoutId);

		context = this;

		int containerId = getResources().getIdentifier("ngdt_splash_container", "id", getPackageName());
		int skipViewId = getResources().getIdentifier("ngdt_splash_skip_view", "id", getPackageName());
		int holderViewId = getResources().getIdentifier("ngdt_splash_holder", "id", getPackageName());

		container = findViewById(containerId);
		skipView = findViewById(skipViewId);
		splashHolder = findViewById(holderViewId);

		handler = new Handler() {
			public void dispatchMessage(Message msg) {
				// On 200 the SDK container is hidden and the downloaded image is shown. Tapping
				// the image passes api to ApiUtils.DealAdInfoThread and continues, and the skip
				// view becomes a plain skip button.
				if (msg.what == 200 && api != null) {
					container.setVisibility(View.GONE);
					splashHolder.setVisibility(View.VISIBLE);

					splashHolder.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (api != null) {
								ApiUtils.DealAdInfoThread(NGdtSplashActivity.this.context, api);
								next();
							}
						}
					});

					String imagePath = ApiUtils.getImagePath(NGdtSplashActivity.this.context, api);
					splashHolder.setImageBitmap(BitmapFactory.decodeFile(imagePath, null));

					skipView.setText("点击跳过");
					skipView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							next();
						}
					});
				}

				// 500 comes either after the fallback display or when no fallback is available.
				// next ignores it if the activity is already finishing.
				if (msg.what == 500) {
					next();
				}
			}
		};
		fetchSplashAD();
	}

	private void fetchSplashAD() {
		// The SDK draws into container and updates skipView itself. Both dismissal and a click
		// lead on to the game.
		new SplashAD(this, container, skipView, NGdtCore.APPID, NGdtCore.SPLASHID, new SplashADListener() {
			@Override
			public void onNoAD(AdError error) {
				AUtils.ALog.d("fetchSplashAD onNoAD code:" + error.getErrorCode() + " msg:" + error.getErrorMsg());
				
				doapi();
			}

			@Override
			public void onADTick(long millisUntilFinished) {
				AUtils.ALog.d("fetchSplashAD onADTick:" + millisUntilFinished);
				skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
			}

			@Override
			public void onADPresent() {
				AUtils.ALog.d("fetchSplashAD onADPresent...");
				// Hides the placeholder once the ad is on screen. INVISIBLE keeps its space in the
				// layout.
				splashHolder.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onADDismissed() {
				AUtils.ALog.d("fetchSplashAD onADDismissed...");
				NGdtSplashActivity.this.next();
			}

			@Override
			public void onADClicked() {
				AUtils.ALog.d("fetchSplashAD onADClicked...");
				NGdtSplashActivity.this.next();
			}
		}, 0);
	}

	/**
	 * Type 1 selects the splash fallback; the native screen uses 2.
	 */
	private void doapi() {
		new Thread(new Runnable() {
			public void run() {
				boolean isOk = false;

				api = ApiUtils.getApiInfo(context, 1);
				if (api != null) {
					final String imagePath = ApiUtils.getImagePath(NGdtSplashActivity.this.context, api);
					AUtils.ANet.QuickDownload(api.image_url, imagePath);

					// 文件下载了
					if (AUtils.AFile.ExistFile(imagePath)) {
						isOk = true;

						handler.sendEmptyMessage(200);

						ApiUtils.UploadAdActionThread(api, "show");

						// The worker sleeps to keep the fallback image up, then sends 500. If a
						// tap or skip has already called next, the late 500 is ignored by next's
						// isFinishing check.
						AUtils.ATime.SleepSecond(6);

						handler.sendEmptyMessage(500);
					}
				}

				// 自有广告也不可用，直接进入游戏
				if (!isOk) {
					handler.sendEmptyMessage(500);
				}
			}
		}).start();
	}

	/**
	 * The ad dismissal, an ad click, the fallback tap, the skip view and the fallback timer can
	 * all reach this method.
	 */
	private void next() {
		// 已经跳转过，避免重复启动主界面
		if (isFinishing()) {
			return;
		}
		startActivity(new Intent(this, AppActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 不处理返回键和主界面
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
