/*
 * Wraps an optional message; the no-argument constructor leaves msg null, and getMsg then returns
 * null.
 */
package com.gallador.mobile.topnews.express.common.event;

public class CacheDetailEvent {
    String msg;

    public CacheDetailEvent() {

    }

    public CacheDetailEvent(String msg) {
        super();
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
