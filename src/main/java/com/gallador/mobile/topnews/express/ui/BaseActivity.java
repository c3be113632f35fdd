/*
 * Abstract base for the app's plain activities. It picks the day or night theme from the
 * application's night-mode flag, hides the title bar and keeps the activity registered on the
 * default EventBus from create to destroy. It reports page and session timing to analytics under
 * the name from getPageName, and hands subclasses an image loader with preset options and a scoped
 * bus that follows resume and pause.
 */
package com.gallador.mobile.topnews.express.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.common.event.ScopedEventBus;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.zhuge.analysis.stat.ZhugeSDK;

/**
 * 应用共用Activity
 * 
 */
public abstract class BaseActivity extends Activity{

	private static final String BASE_TAG = BaseActivity.class.getSimpleName();
	private static final boolean BASE_DEBUG = false;

	private boolean mPaused;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Images are cached in memory and on disk, decoded as RGB_565 at 2 bytes per pixel (a 1000x500
     * image takes 1,000,000 bytes instead of 2,000,000 as ARGB_8888), left unscaled, and faded in
     * over 500 ms.
     */
    protected DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE).resetViewBeforeLoading(false).considerExifParams(false).displayer(new FadeInBitmapDisplayer(500)).build();

	protected abstract String getPageName();

	/**
	 * Told of each resume and pause through resumed() and paused(); subclasses reach it through
	 * getBus().
	 */
	private final ScopedEventBus scopedBus = new ScopedEventBus();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (NewsApplication.getInstance().isNightModel) {
			  setTheme(R.style.NightTheme);
		 } else {
			  setTheme(R.style.DayTheme);
		 }
		 // Must run before a subclass calls setContentView, which is why it sits in onCreate ahead
		 // of any subclass layout code.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 de.greenrobot.event.EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPaused = false;
		scopedBus.resumed();
		// The same getPageName value is passed to onPageEnd in onPause, so each page start pairs
		// with its end.
		MobclickAgent.onPageStart(getPageName());
		MobclickAgent.onResume(this);
		ZhugeSDK.getInstance().init(getApplicationContext());
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering undoes the onCreate registration, so the default bus no longer holds this
		// destroyed activity.
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		super.onDestroy();
		ZhugeSDK.getInstance().flush(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPaused = true;
		MobclickAgent.onPageEnd(getPageName());
		MobclickAgent.onPause(this);
		scopedBus.paused();
	}
	
	protected ScopedEventBus getBus() {
        return scopedBus;
    }
	
	/**
	 * A catch-all handler: with Object as its type it matches any posted event, so every subclass
	 * has a main-thread subscriber method when onCreate registers it.
	 */
	public void onEventMainThread(Object event) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looks up a single sign-on handler by request code in the login social service's config;
		// only when one matches is the result passed on to finish the social login.
		UMSsoHandler ssoHandler = NewsApplication.umSocialService_login.getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	
}
