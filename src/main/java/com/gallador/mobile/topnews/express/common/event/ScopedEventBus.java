package com.gallador.mobile.topnews.express.common.event;

/**
 * Follows its screen between onResume and onPause; nothing here posts events.
 */
public class ScopedEventBus {

	public void resumed() {
	}

	public void paused() {
	}
}
