/*
 * A plain holder for one channel row, filled by ChannelManage from the channel table or from the
 * default resources.
 */
package com.gallador.mobile.topnews.express.bean;

/**
 * 栏目项：selected 为 1 时是用户订阅的频道
 */
public class ChannelItem {

	private int id;
	private String name;
	/**
	 * Position in its list, as written by ChannelManage.
	 */
	private int orderId;
	private int selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
