/*
 * Robolectric tests that build the ad, detail and report activities from an intent carrying a
 * NewsBean parsed from JSON, then drive them through shadows and check what they do. The page
 * tests feed progress to the web view's chrome client and use the more-menu to copy, refresh and
 * open the URL. The download test fires the web view's download listener against the shadow
 * connectivity, package and download managers. The report test submits through the more button and
 * checks the reports on the shared server that Host.server() starts once for the class.
 * Host.settle and Host.waitFor are called before any assertion that depends on posted or
 * background work.
 */
package com.gallador.mobile.topnews.express;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.gallador.mobile.topnews.express.api.bean.NewsBean;
import com.gallador.mobile.topnews.express.ui.activity.AdDetailActivity;
import com.gallador.mobile.topnews.express.ui.activity.DetailViewActivity;
import com.gallador.mobile.topnews.express.ui.activity.ReportActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import newsserver.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages of an article or ad, and reporting an article. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

	/**
	 * Passed as the article's Source_url, so each activity is expected to load it, copy it to the
	 * clipboard and hand it to the browser.
	 */
	private static final String URL = "http://www.news.example/ad/2.html";

	/**
	 * Builds the NewsBean from the JSON keys NewsId, Title, Source_url and FromName, and puts it
	 * under the "news" extra that each activity under test is started with.
	 */
	private static Intent withNews(Class<?> type, String title, String url) throws Exception {
		NewsBean news = NewsBean.parse(new JSONObject().put("NewsId", 1).put("Title", title).put("Source_url", url)
				.put("FromName", "本站军事"));
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("news", news);
	}

	/**
	 * Runs once before any test; the report test calls Host.server() again to reach the server
	 * whose reports it checks.
	 */
	@BeforeClass
	public static void startServer() {
		Host.server();
	}

	@Test
	public void adAndWebPagesLoadTheUrlAndTheMenuActsOnIt() throws Exception {
		// Both activity classes are put through the same assertions, since each is expected to use
		// the same page, progress-bar and menu ids.
		for (Class<? extends Activity> type : new Class[] { AdDetailActivity.class, DetailViewActivity.class }) {
			Activity activity = Robolectric.buildActivity(type, withNews(type, "军品特卖", URL)).setup().get();
			WebView web = activity.findViewById(R.id.pageWebView);
			assertEquals(URL, shadowOf(web).getLastLoadedUrl());
			ProgressBar progress = activity.findViewById(R.id.ss_htmlprogessbar);
			// The chrome client is called directly to stand in for page loading: at 40 the bar
			// must show with progress 40, and at 100 it must be gone.
			shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
			assertEquals(View.VISIBLE, progress.getVisibility());
			assertEquals(40, progress.getProgress());
			shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
			assertEquals(View.GONE, progress.getVisibility());

			activity.findViewById(R.id.top_more_title).performClick();
			Dialog menu = ShadowDialog.getLatestDialog();
			menu.findViewById(R.id.admore_copy).performClick();
			assertFalse(menu.isShowing());
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
			// The menu is opened anew for each item, because the copy click above must close it.
			activity.findViewById(R.id.top_more_title).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.admore_refresh).performClick();
			// One reload is expected, since only the refresh item reloads the page.
			assertEquals(1, shadowOf(web).getReloadInvocations());
			activity.findViewById(R.id.top_more_title).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.admore_browser).performClick();
			Intent browser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals(URL, browser.getDataString());
		}
	}

	@Test
	public void anApkLinkGoesToTheDownloadManager() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(AdDetailActivity.class,
				withNews(AdDetailActivity.class, "军迷社区应用", URL)).setup().get();
		WebView web = activity.findViewById(R.id.pageWebView);
		// The same download is tried on a mobile and a Wi-Fi connection; only on mobile does the
		// test expect a dialog, whose confirm button it clicks first.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
					ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
							NetworkInfo.State.CONNECTED));
			shadowOf(web).getDownloadListener().onDownloadStart(URL, "", "", "text/html", 100);
			if (type == ConnectivityManager.TYPE_MOBILE) {
				ShadowDialog.getLatestDialog().findViewById(R.id.my_android_dialog_confirm).performClick();
			}
			// The downloads provider package is not installed yet, so both tries must end in this
			// error toast.
			assertEquals("出错了，请查看下载管理器是否处于停用状态!", ShadowToast.getTextOfLatestToast());
			// Cleared so that the next pass checks its own toast, not this one.
			ShadowToast.reset();
		}
		// Installing a package under this name is what lets the next download reach the shadow
		// download manager.
		PackageInfo downloads = new PackageInfo();
		downloads.packageName = "com.android.providers.downloads";
		shadowOf(app.getPackageManager()).installPackage(downloads);
		shadowOf(web).getDownloadListener().onDownloadStart("http://www.news.example/ad/app.apk", "", "",
				"application/vnd.android.package-archive", 100);
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(manager).getRequestCount());
		assertEquals("http://www.news.example/ad/app.apk", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
		// Marked successful, then announced with id 0, the id of the first request that
		// getRequest(0) reads, so the activity's completion handling should start an install.
		shadowOf(shadowOf(manager).getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		Host.settle();
		// The install intent is expected on the application's started activities, not the web
		// activity's.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void aReportNeedsAReasonAndReachesTheServer() throws Exception {
		NewsServer server = Host.server();
		DetailTest.login();
		Activity activity = Robolectric.buildActivity(ReportActivity.class,
				withNews(ReportActivity.class, "新型驱逐舰完成首次远海训练", URL)).setup().get();
		// Submitting with no reason chosen must send nothing.
		activity.findViewById(R.id.top_more_title).performClick();
		Host.settle();
		assertTrue(server.reports().isEmpty());
		// With radio4 chosen but the content field still empty, nothing must reach the server
		// either.
		activity.findViewById(R.id.radio4).performClick();
		activity.findViewById(R.id.top_more_title).performClick();
		Host.settle();
		assertTrue(server.reports().isEmpty());
		((EditText) activity.findViewById(R.id.content)).setText("标题党");
		activity.findViewById(R.id.top_more_title).performClick();
		// The report is sent off the calling thread, so the test waits until the activity finishes
		// before checking the toast and the server.
		Host.waitFor(() -> activity.isFinishing());
		assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.reports().size());
		assertTrue(server.reports().get(0).toString().contains("标题党"));

		// A stale token is saved so that the second report, with radio1 chosen, fails at the
		// server.
		NewsApplication.getInstance().getPreferenceController().saveAccountUserInfo("{\"Token\":\"stale\"}");
		Activity again = Robolectric.buildActivity(ReportActivity.class,
				withNews(ReportActivity.class, "新型驱逐舰完成首次远海训练", URL)).setup().get();
		again.findViewById(R.id.radio1).performClick();
		again.findViewById(R.id.top_more_title).performClick();
		// The failure toast must carry text after its prefix, and the activity must stay open.
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("请求失败，"));
		assertTrue(ShadowToast.getTextOfLatestToast().length() > "请求失败，".length());
		assertFalse(again.isFinishing());
	}
}
