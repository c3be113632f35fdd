package com.gallador.mobile.topnews.express.common.event;

/**
 * 事件总线的标识接口
 */
public interface IEvent {
}
