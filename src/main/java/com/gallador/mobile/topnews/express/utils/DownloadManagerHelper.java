/*
 * Hands an APK download to the system DownloadManager and, once it completes, opens the installer
 * on the downloaded file. startDown enqueues the request and keeps the returned id in mDownloadId.
 * The receiver from registerReceiver reads that field when a completion broadcast arrives, so the
 * two calls may come in either order as long as both happen before the download finishes.
 */
package com.gallador.mobile.topnews.express.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

/**
 * 交给系统下载管理器下载 APK，下载完成后打开安装
 */
public class DownloadManagerHelper {

	/**
	 * The application context, so the receiver and the install activity start do not hold on to
	 * the caller's activity.
	 */
	private final Context mContext;
	private final String mUrl;
	private final String mFileName;
	private final String mTitle;
	private final String mDesc;
	private final DownloadManager mManager;
	/**
	 * Stays -1 until startDown enqueues; completion broadcasts are matched against it.
	 */
	private long mDownloadId = -1;

	public DownloadManagerHelper(Context context, String url, String fileName, String title, String desc) {
		mContext = context.getApplicationContext();
		mUrl = url;
		mFileName = fileName;
		mTitle = title;
		mDesc = desc;
		mManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	public void startDown() {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUrl));
		request.setTitle(mTitle);
		request.setDescription(mDesc);
		request.setMimeType("application/vnd.android.package-archive");
		// The file is saved under the public Downloads directory with the given name.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mFileName);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The returned id identifies this download in later broadcasts and in the
		// getUriForDownloadedFile lookup.
		mDownloadId = mManager.enqueue(request);
	}

	/** 下载完成时打开安装界面，然后注销 */
	public void registerReceiver() {
		mContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The completion broadcast fires for every download in the system, so any id other
				// than ours is ignored and the receiver stays registered.
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != mDownloadId) {
					return;
				}
				// The receiver removes itself on the first matching broadcast, so each
				// registration opens the installer at most once.
				mContext.unregisterReceiver(this);
				// A null URI, as DownloadManager returns for an unsuccessful download, skips the
				// install step.
				Uri apk = mManager.getUriForDownloadedFile(mDownloadId);
				if (apk != null) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(apk, "application/vnd.android.package-archive");
					// NEW_TASK is required to start an activity from the application context, and
					// the read grant lets the installer open the content URI.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					mContext.startActivity(install);
				}
			}
		}, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
}
