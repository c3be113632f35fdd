/*
 * Abstract FragmentActivity base that mirrors BaseActivity: the theme comes from the night-mode
 * flag, the activity stays on the default EventBus from create to destroy, and analytics are
 * reported under the name from getPageTag. It also listens for ThemeChangedEvent and calls
 * onThemeChanged, which by default recreates the activity so that onCreate applies the newly
 * chosen theme.
 */
package com.gallador.mobile.topnews.express.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.common.event.ScopedEventBus;
import com.gallador.mobile.topnews.express.common.event.ThemeChangedEvent;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

/**
 * 类似于BaseActivity
 * 根据通知主主题
 */
public abstract class BaseFragmentActivity extends FragmentActivity{

	private boolean mPaused;
	protected abstract String getPageTag();
	/**
	 * Told of each resume and pause through resumed() and paused(); exposed to subclasses by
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
		// Registration lets onEventMainThread(ThemeChangedEvent) below receive theme changes on
		// the main thread.
		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		scopedBus.resumed();
		MobclickAgent.onPageStart(getPageTag());
		MobclickAgent.onResume(this);
		ZhugeSDK.getInstance().init(getApplicationContext());
	}

	@Override
	public void onPause() {
		super.onPause();
		mPaused = true;
		scopedBus.paused();
		MobclickAgent.onPageEnd(getPageTag());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		super.onDestroy();
		ZhugeSDK.getInstance().flush(getApplicationContext());
	}

	protected ScopedEventBus getBus() {
        return scopedBus;
    }
	
	/**
     * ********* 监听主题改变的事件 **********
     */
    public void onEventMainThread(ThemeChangedEvent event) {
        // The theme value itself is not used; onThemeChanged relies on onCreate reading the
        // application's night-mode flag again.
        event.getTheme();
        onThemeChanged();
    }

    protected void onThemeChanged() {
        // recreate() exists only from API 11, so older devices keep the current theme until the
        // activity is started again.
        if (Build.VERSION.SDK_INT >= 11) {
            recreate();
        }
    }
		
	
}
