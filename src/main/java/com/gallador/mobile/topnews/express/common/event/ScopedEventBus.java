package com.gallador.mobile.topnews.express.common.event;

/**
 * Follows its screen between onResume and onPause; nothing here posts events.
 */
public class ScopedEventBus {

	private boolean mPaused = true;

	public void resumed() {
		mPaused = false;
	}

	public void paused() {
		mPaused = true;
	}
}
