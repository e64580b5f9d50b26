/*
 * Shows a full-width NativeExpressAD as an interstitial-style screen, and falls back to a
 * self-hosted image ad when none is returned. refreshAd asks for one ad. onADLoaded places it in
 * the container and renders it, and onADExposure hides the placeholder image. On onNoAD, doapi
 * fetches fallback ad info and downloads its image on a worker thread, then signals the
 * main-thread handler: 200 shows the image, 500 closes. next destroys the ad view and finishes
 * without animation; the close button, the ad's close, a fallback click and a failed fallback all
 * lead to it.
 */
package com.dd.ngdt.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.dd.ngdt.core.api.ApiInfo;
import com.dd.ngdt.core.api.ApiUtils;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.st.ss.AUtils;

import java.util.List;

public class NGdtNativeActivity extends Activity implements NativeExpressAD.NativeExpressADListener  {

	private NativeExpressAD nativeExpressAD = null;
	/**
	 * Current ad view. It is destroyed before being replaced, on a render failure, on no-ad, in
	 * next and in onDestroy.
	 */
	private NativeExpressADView nativeExpressADView = null;

	private ViewGroup container;
	private ImageView closeImage;
	private ImageView  holderImage;

	/**
	 * Written by the doapi worker thread and read on the main thread by the handler and click
	 * listener.
	 */
	private ApiInfo api = null;
	/**
	 * Main-thread receiver for doapi's results: 200 switches to the fallback image, and 500 closes
	 * the screen.
	 */
	private Handler handler = null;
	private Context context;
	
	public static void launch(Context ctx) {
		Intent intent = new Intent(ctx,NGdtNativeActivity.class);
		// NEW_TASK lets a non-activity context, such as the application, start this activity.
		// NO_ANIMATION skips the opening transition.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		ctx.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layout and view ids are looked up by name at runtime, so these resources must exist in
		// the host package. An unknown name gives 0.
		int layoutId = getResources().getIdentifier("ngdt_activity_insert", "layout", getPackageName());  
		setContentView(layoutId);
		context = this;
		
		int containerId = getResources().getIdentifier("ngdt_insert_container", "id", getPackageName());  
		int closeViewId = getResources().getIdentifier("ngdt_insert_close", "id", getPackageName());
		int holderViewId = getResources().getIdentifier("ngdt_insert_holder", "id", getPackageName());
		
		container = this.findViewById(containerId);
		closeImage = this.findViewById(closeViewId);
		holderImage = this.findViewById(holderViewId);

		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				next();
			}
		});
		
		handler = new Handler() {
			public void dispatchMessage(Message msg) {
				// 200 is acted on only while api is set. The SDK container is hidden and the
				// downloaded image shown in its place. Tapping the image hands api to
				// ApiUtils.DealAdInfoThread and closes the screen.
				if ( msg.what == 200 && api != null ) {
					container.setVisibility(View.GONE);
					holderImage.setVisibility(View.VISIBLE);
					
					String imagePath = ApiUtils.getImagePath(NGdtNativeActivity.this.context, api);
					holderImage.setImageBitmap(BitmapFactory.decodeFile(imagePath, null));
					holderImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if ( api != null ) {
								ApiUtils.DealAdInfoThread(NGdtNativeActivity.this.context, api);
								next();
							}
						}
					});
				}
				
				// 500 means neither ad is available, so the screen closes at once.
				if ( msg.what == 500 ) {
					next();
				}
			}
		};
		
		refreshAd();
	}

	/**
	 * Releases the ad view before finishing. overridePendingTransition(0, 0) right after finish
	 * suppresses the exit animation.
	 */
	public void next() {
		if ( nativeExpressADView != null ) {
			nativeExpressADView.destroy();
		}
		
		finish();
		overridePendingTransition(0, 0); 
	}
	
	/**
	 * Results come back through this activity's NativeExpressADListener callbacks.
	 */
	private void refreshAd() {
		nativeExpressAD = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), NGdtCore.APPID, "YOUR_GDT_POSITION_ID", this); // 这里的Context必须为Activity

		// 注意：如果您在联盟平台上新建原生模板广告位时，选择了支持视频，那么可以进行个性化设置（可选）
		nativeExpressAD.setVideoOption(new VideoOption.Builder()
				.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 条件下自动播放视频
				.setAutoPlayMuted(true) // 自动播放时为静音
				.build()); // setVideoOption 是可选的，开发者可根据需要选择是否配置
		nativeExpressAD.setBrowserType(BrowserType.Inner);
		nativeExpressAD.loadAD(1); // 请求一条广告
	}
	
	@Override
	public void onADLoaded(List<NativeExpressADView> advs) {
		AUtils.ALog.d("NativeExpressAD onADLoaded size:" + advs.size());
		if (nativeExpressADView != null) { // 保证 nativeExpressADView 被释放
			nativeExpressADView.destroy();
		}

		// 返回的广告结果是一个 NativeExpressADView 列表，可以用来渲染展示，一次请求一个对象
		nativeExpressADView = advs.get(0);
		
		//容器也许隐藏了
		if ( container.getVisibility() != View.VISIBLE ) {
			// The 200 handler hides the container when it shows the fallback image, so a later ad
			// must make it visible again.
			container.setVisibility(View.VISIBLE);
		}
		
		if ( container.getChildCount() > 0 ) {
			// Old views are removed so that only the newest ad remains in the container.
			container.removeAllViews();
		}
		
		container.addView(nativeExpressADView); // 需要显式渲染一个广告 View

		// render：显式渲染广告，只有渲染后，View 才会开始请求素材，中间的请求过程无法干预，在已调用 render 方向后如果不需要展示广告需要调用 destroy 进行销毁。
		nativeExpressADView.render(); // 触发拉取视频并渲染
	}

	@Override
	public void onADClicked(NativeExpressADView adv) {
		AUtils.ALog.d("NativeExpressAD onADClicked");
	}

	@Override
	public void onADCloseOverlay(NativeExpressADView adv) {
		AUtils.ALog.d("NativeExpressAD onADCloseOverlay");
	}

	@Override
	public void onADClosed(NativeExpressADView adv) {
		AUtils.ALog.d("NativeExpressAD onADClosed");
		next();
	}

	@Override
	public void onADExposure(NativeExpressADView adv) {
		AUtils.ALog.d("NativeExpressAD onADExposure");
		
		//给隐藏了
		holderImage.setVisibility(View.GONE);
	}

	@Override
	public void onADLeftApplication(NativeExpressADView adv) {
		AUtils.ALog.d("NativeExpressAD onADLeftApplication");
	}

	@Override
	public void onADOpenOverlay(NativeExpressADView adv) {
		AUtils.ALog.d("NativeExpressAD onADOpenOverlay");
	}
	
	/**
	 * 拉取广告错误的回调
	 * 
	 * @param error
	 */
	@Override
	public void onNoAD(AdError error) {
		AUtils.ALog.d(String.format("NativeExpressAD onADError, error code: %d, error msg: %s",error.getErrorCode(), error.getErrorMsg()));
		
		//看看销毁之
		if ( nativeExpressADView != null ) {
			nativeExpressADView.destroy();
		}
		
		// Falls back to the self-hosted ad with type 2; the splash screen uses type 1.
		doapi();
	}
	
	/**
	 * Network and file work run off the main thread, and only the handler messages touch views.
	 * The worker sends 200 when the image file exists after download. It sends 500 otherwise,
	 * including when getApiInfo returns null.
	 */
	private void doapi() {
		new Thread( new Runnable() {
			public void run() {
				boolean isOk = false;
				
				api = ApiUtils.getApiInfo(context, 2);
				if ( api != null ) {
					String imagePath = ApiUtils.getImagePath( NGdtNativeActivity.this.context , api);
					AUtils.ANet.QuickDownload(api.image_url, imagePath);
					
					//文件下载了
					if ( AUtils.AFile.ExistFile(imagePath) ) {
						isOk = true;
						
						handler.sendEmptyMessage(200);
						
						// The show action is reported right after 200 is posted, so possibly
						// before the main thread has drawn the image.
						ApiUtils.UploadAdActionThread(api, "show");
					}
				}
				
				//自有广告也不可用，直接关闭
				if ( !isOk ) {
					handler.sendEmptyMessage(500);
				}
			}
		}).start();
	}

	/**
	 * Only destroys the view. The screen stays open until the close button or another path calls
	 * next.
	 */
	@Override
	public void onRenderFail(NativeExpressADView adv) {
		AUtils.ALog.d("NativeExpressAD onRenderFail");
		if (nativeExpressADView != null) {
			nativeExpressADView.destroy();
		}
	}

	@Override
	public void onRenderSuccess(NativeExpressADView adv) {
		AUtils.ALog.d("NativeExpressAD onRenderSuccess");
	}
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {  
        // The back key's ACTION_DOWN is dropped without calling super, so the activity's default
        // back handling does not start. Other events, including the back key's up event, still go
        // to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {  
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {  
                //禁止返回键
            	return false;  
            }  
        }  
  
        return super.dispatchKeyEvent(event);  
    }  
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	 // Covers destruction by routes other than next, which would otherwise leave the ad view
    	 // alive.
    	 if ( nativeExpressADView != null ) {
             nativeExpressADView.destroy();
         }
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

}
