/*
 * Shows a spinner dialog whose message is set in the constructor; the static show() builds one,
 * displays it and returns it so the caller can dismiss it later.
 */
package com.gallador.mobile.topnews.express.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度对话框：转圈和一行提示
 */
public class DialogProgress extends ProgressDialog {

	public DialogProgress(Context context, String msg) {
		super(context);
		setMessage(msg);
	}

	public static DialogProgress show(Context context, String msg) {
		DialogProgress dialog = new DialogProgress(context, msg);
		dialog.show();
		return dialog;
	}
}
