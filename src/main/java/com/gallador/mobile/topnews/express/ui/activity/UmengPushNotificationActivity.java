/*
 * Trampoline for a push notification tap: it copies the "Title" extra and the numeric "Id" and
 * "ContentType" extras into an intent for NewMainActivity, starts it, and finishes at once.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 点击推送通知后打开：把 Title、Id、ContentType（都是字符串）转给首页，首页的 fromPush 打开文章
 */
public class UmengPushNotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, NewMainActivity.class);
		intent.putExtra("Title", getIntent().getStringExtra("Title"));
		intent.putExtra("Id", toInt(getIntent().getStringExtra("Id")));
		intent.putExtra("ContentType", toInt(getIntent().getStringExtra("ContentType")));
		startActivity(intent);
		finish();
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null or non-numeric text, so "12a" or a
	 * missing extra gives 0.
	 */
	private static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
