/*
 * A dialog with chainable setters that each return the same instance; getInstance is the only way
 * to create one. The constructor inflates the layout, so every setter can touch its views right
 * away, and callers finish with show().
 */
package com.gallador.mobile.topnews.express.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.gallador.mobile.topnews.express.R;

/**
 * 提示对话框：标题（可无）、内容、一个或两个按钮，按链式调用设置后 show()
 */
public class MyAndroidDialogBuilder extends Dialog {

	private final TextView mTitle;
	private final TextView mContent;
	private final Button mConfirm;
	private final Button mCancel;

	/**
	 * Private: instances come from getInstance only.
	 */
	private MyAndroidDialogBuilder(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_my_android);
		mTitle = (TextView) findViewById(R.id.my_android_dialog_title);
		mContent = (TextView) findViewById(R.id.my_android_dialog_content);
		mConfirm = (Button) findViewById(R.id.my_android_dialog_confirm);
		mCancel = (Button) findViewById(R.id.my_android_dialog_cancel);
	}

	public static MyAndroidDialogBuilder getInstance(Context context) {
		return new MyAndroidDialogBuilder(context);
	}

	public MyAndroidDialogBuilder withTitle(String title) {
		mTitle.setText(title);
		// The title view is made visible only through this call.
		mTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAndroidDialogBuilder withContent(String content) {
		mContent.setText(content);
		return this;
	}

	/** 1：只有确认按钮；2：确认和取消 */
	public MyAndroidDialogBuilder setButtonNum(int num) {
		// Only 1 hides the cancel button; any other value, such as 2 or 0, shows it.
		mCancel.setVisibility(num == 1 ? View.GONE : View.VISIBLE);
		return this;
	}

	public MyAndroidDialogBuilder withConfirm_text(String text) {
		mConfirm.setText(text);
		return this;
	}

	public MyAndroidDialogBuilder withcancel_text(String text) {
		mCancel.setText(text);
		return this;
	}

	public MyAndroidDialogBuilder setContentClickListener(View.OnClickListener listener) {
		mContent.setOnClickListener(listener);
		return this;
	}

	public MyAndroidDialogBuilder setConfirmClickListener(View.OnClickListener listener) {
		// Only attaches the listener; nothing here dismisses the dialog when a button is clicked.
		mConfirm.setOnClickListener(listener);
		return this;
	}

	public MyAndroidDialogBuilder setCancelClickListener(View.OnClickListener listener) {
		mCancel.setOnClickListener(listener);
		return this;
	}
}
