/*
 * Opens the app's screens from one shared instance. Callers pass their current Activity to
 * getInstance, which stores it as the owner. They then call a goto method, which builds an
 * explicit Intent for the target screen and starts it from that owner. Most methods leave the
 * owner on the back stack, while the two main-screen jumps finish it. Several detail jumps send an
 * "isid" flag that tells whether the Intent carries only an id and title or a whole news object.
 */
package com.gallador.mobile.topnews.express.assistant;

import android.app.Activity;
import android.content.Intent;

import com.gallador.mobile.topnews.express.api.bean.NewsBean;
import com.gallador.mobile.topnews.express.api.bean.NewsDetailBean;
import com.gallador.mobile.topnews.express.ui.activity.AccountSettingActivity;
import com.gallador.mobile.topnews.express.ui.activity.AdDetailActivity;
import com.gallador.mobile.topnews.express.ui.activity.DetailViewActivity;
import com.gallador.mobile.topnews.express.ui.activity.ImagePagerFlowActivity;
import com.gallador.mobile.topnews.express.ui.activity.LoginMianActivity;
import com.gallador.mobile.topnews.express.ui.activity.LoginMobileActivity;
import com.gallador.mobile.topnews.express.ui.activity.MainActivity;
import com.gallador.mobile.topnews.express.ui.activity.MobileCodePwdActivity;
import com.gallador.mobile.topnews.express.ui.activity.MobileCodePwdInputActivity;
import com.gallador.mobile.topnews.express.ui.activity.MobileFindInputActivity;
import com.gallador.mobile.topnews.express.ui.activity.MobileInputActivity;
import com.gallador.mobile.topnews.express.ui.activity.MoreAppListActivity;
import com.gallador.mobile.topnews.express.ui.activity.MyCollectListActivity;
import com.gallador.mobile.topnews.express.ui.activity.NewMainActivity;
import com.gallador.mobile.topnews.express.ui.activity.NewsDetailActivity;
import com.gallador.mobile.topnews.express.ui.activity.NoticeListActivity;
import com.gallador.mobile.topnews.express.ui.activity.NoticeSystemListActivity;
import com.gallador.mobile.topnews.express.ui.activity.ProfileDetailActivity;
import com.gallador.mobile.topnews.express.ui.activity.SearchResultActivity;
import com.gallador.mobile.topnews.express.ui.activity.SettingActivity;
import com.gallador.mobile.topnews.express.ui.activity.TopicDetailActivity;
import com.gallador.mobile.topnews.express.ui.activity.VideoDetailActivity;

/**
 * Lazily created singleton whose owner is replaced on every getInstance call, so the goto methods
 * act on the activity passed most recently.
 */
public class ActivityJumpControl {
	private static ActivityJumpControl mInstance = null;
	/**
	 * Serves both as the context for every Intent and as the activity that starts it.
	 */
	private Activity mOwner = null;

	private ActivityJumpControl(Activity owner) {
		mOwner = owner;
	}

	/**
	 * Call this from the activity about to navigate, right before the goto call. A later call from
	 * another activity replaces the owner for every caller sharing this instance.
	 */
	public static ActivityJumpControl getInstance(Activity owner) {
		if (mInstance == null) {
			mInstance = new ActivityJumpControl(owner);
		} else {
			mInstance.mOwner = owner;
		}
		return mInstance;
	}

	/**
	 * Finishes the owner after starting MainActivity, so Back does not return to the calling
	 * screen.
	 */
	public void gotoMianActivity() {
		Intent intent = new Intent(mOwner, MainActivity.class);
		mOwner.startActivity(intent);
		mOwner.finish();
	}

	/**
	 * Works like gotoMianActivity but opens NewMainActivity; the owner is finished here as well.
	 */
	public void gotoNewMianActivity() {
		Intent intent = new Intent(mOwner, NewMainActivity.class);
		mOwner.startActivity(intent);
		mOwner.finish();
	}

	/**
	 * From here on the owner is not finished, so Back returns to it.
	 */
	public void gotoLoginMobileActivity() {
		Intent intent = new Intent(mOwner, LoginMobileActivity.class);
		mOwner.startActivity(intent);
	}
	public void gotoLoginMianActivity() {
		Intent intent = new Intent(mOwner, LoginMianActivity.class);
		mOwner.startActivity(intent);
	}
	public void gotoMobileInputActivity() {
		Intent intent = new Intent(mOwner, MobileInputActivity.class);
		mOwner.startActivity(intent);
	}
	public void gotoMobileCodePassWordActivity() {
		Intent intent = new Intent(mOwner, MobileCodePwdActivity.class);
		mOwner.startActivity(intent);
	}
	public void gotoMobileCodePwdInputActivity() {
		Intent intent = new Intent(mOwner, MobileCodePwdInputActivity.class);
		mOwner.startActivity(intent);
	}
	public void gotoMobileFindPassWordActivity() {
		Intent intent = new Intent(mOwner, MobileFindInputActivity.class);
		mOwner.startActivity(intent);
	}

	public void gotoProfileDetailActivity() {
		Intent intent = new Intent(mOwner, ProfileDetailActivity.class);
		mOwner.startActivity(intent);
	}

	public void gotoAccountActivity() {
		Intent intent = new Intent(mOwner, AccountSettingActivity.class);
		mOwner.startActivity(intent);
	}

	public void gotoSettingActivity() {
		Intent intent = new Intent(mOwner, SettingActivity.class);
		mOwner.startActivity(intent);
	}


	public void gotoMyCollectListActivity() {
		Intent intent = new Intent(mOwner, MyCollectListActivity.class);
		mOwner.startActivity(intent);
	}

	public void gotoMoreAppActivity() {
		Intent intent = new Intent(mOwner, MoreAppListActivity.class);
		mOwner.startActivity(intent);
	}

	/**
	 * Id form: "isid" is true and only "newsID" and "title" are sent, with no news object.
	 */
	public void gotoNewsDetail(int newsID, String newsTitle) {
		Intent intent = new Intent(mOwner, NewsDetailActivity.class);
		intent.putExtra("isid", true);
		intent.putExtra("newsID", newsID);
		intent.putExtra("title", newsTitle);
		mOwner.startActivity(intent);
	}

	/**
	 * Object form: "isid" is false and the whole NewsBean goes under "news"; the id-based extras
	 * are absent.
	 */
	public void gotoNewsDetail(NewsBean news) {
		Intent intent = new Intent(mOwner, NewsDetailActivity.class);
		intent.putExtra("isid", false);
		intent.putExtra("news", news);
		mOwner.startActivity(intent);
	}
	/**
	 * Builds the same Intent as gotoNewsDetail(NewsBean).
	 */
	public void gotoNewsDetailActivity(NewsBean news) {
		Intent intent = new Intent(mOwner, NewsDetailActivity.class);
		intent.putExtra("isid", false);
		intent.putExtra("news", news);
		mOwner.startActivity(intent);
	}
	/**
	 * Sends only the news object to DetailViewActivity, with no "isid" flag.
	 */
	public void gotoNewsDetailView(NewsBean news) {
		Intent intent = new Intent(mOwner, DetailViewActivity.class);
		intent.putExtra("news", news);
		mOwner.startActivity(intent);
	}
	public void gotoSearchResult(String  mKeyWord) {
		Intent intent = new Intent(mOwner, SearchResultActivity.class);
		intent.putExtra("keyword", mKeyWord);
		mOwner.startActivity(intent);
	}
	/**
	 * Sets "FromPost" to true and passes the URL of the image to show first, along with the full
	 * detail object under "newsDetail".
	 */
	public void gotoImagePager(String currentImageUrl,NewsDetailBean news) {
		Intent intent = new Intent(mOwner, ImagePagerFlowActivity.class);
		intent.putExtra("FromPost", true);
		intent.putExtra("currentImageUrl", currentImageUrl);
		intent.putExtra("newsDetail", news);
		mOwner.startActivity(intent);
	}

	/**
	 * Topic and video details follow the same extras contract as the news detail methods: "isid"
	 * false with "news", or true with "newsID" and "title".
	 */
	public void gotoTopicDetail(NewsBean news) {
		Intent intent = new Intent(mOwner, TopicDetailActivity.class);
		intent.putExtra("isid", false);
		intent.putExtra("news", news);
		mOwner.startActivity(intent);
	}

	public void gotoTopicDetail(int newsID, String newsTitle) {
		Intent intent = new Intent(mOwner, TopicDetailActivity.class);
		intent.putExtra("isid", true);
		intent.putExtra("newsID", newsID);
		intent.putExtra("title", newsTitle);
		mOwner.startActivity(intent);
	}

	public void gotoVideoDetail(NewsBean news) {
		Intent intent = new Intent(mOwner, VideoDetailActivity.class);
		intent.putExtra("isid", false);
		intent.putExtra("news", news);
		mOwner.startActivity(intent);
	}

	public void gotoVideoDetail(int newsID, String newsTitle) {
		Intent intent = new Intent(mOwner, VideoDetailActivity.class);
		intent.putExtra("isid", true);
		intent.putExtra("newsID", newsID);
		intent.putExtra("title", newsTitle);
		mOwner.startActivity(intent);
	}
	/**
	 * Like gotoNewsDetailView, this sends no "isid" flag.
	 */
	public void gotoAdDetail(NewsBean news) {
		Intent intent = new Intent(mOwner, AdDetailActivity.class);
		intent.putExtra("news", news);
		mOwner.startActivity(intent);
	}

	public void gotoNoticeList() {
		Intent intent = new Intent(mOwner, NoticeListActivity.class);
		mOwner.startActivity(intent);
	}

	public void gotoNoticeSystemList() {
		Intent intent = new Intent(mOwner, NoticeSystemListActivity.class);
		mOwner.startActivity(intent);
	}
}
