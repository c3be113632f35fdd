package com.gallador.mobile.topnews.express.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.bean.UserBean;
import com.gallador.mobile.topnews.express.assistant.ActivityJumpControl;
import com.gallador.mobile.topnews.express.slidingmenu.SlidingMenu;
import com.gallador.mobile.topnews.express.utils.UserStatusUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The user panel: the stored user's avatar and nickname, or 登录 for a guest, and the entries to
 * the profile, collections, replies, system notices and settings. It is the drawer of both main
 * screens and the content of the 我的 tab.
 */
public class DrawerView implements View.OnClickListener {

	private final Activity mActivity;
	private final View mView;
	private final ImageView mAvatar;
	private final TextView mName;
	private boolean mLoggedIn;

	public DrawerView(Activity activity) {
		mActivity = activity;
		mView = LayoutInflater.from(activity).inflate(R.layout.drawer_view, null);
		mAvatar = (ImageView) mView.findViewById(R.id.drawer_avatar);
		mName = (TextView) mView.findViewById(R.id.drawer_name);
		int[] entries = { R.id.drawer_head, R.id.drawer_collect, R.id.drawer_notice,
				R.id.drawer_system, R.id.drawer_setting };
		for (int id : entries) {
			mView.findViewById(id).setOnClickListener(this);
		}
		LoadUserInfo();
	}

	public View getView() {
		return mView;
	}

	public SlidingMenu initSlidingMenu() {
		return new SlidingMenu(mActivity, mView);
	}

	public void LoadUserInfo() {
		UserBean user = UserStatusUtil.getUser();
		// A guest account (token type "0") shows the login entry, like no account at all.
		mLoggedIn = user != null && !"0".equals(user.getTokenType());
		mName.setText(mLoggedIn ? user.getNickName() : "登录");
		mAvatar.setImageDrawable(null);
		if (mLoggedIn) {
			ImageLoader.getInstance().displayImage(user.getHeaderIcon(), mAvatar);
		}
	}

	@Override
	public void onClick(View v) {
		ActivityJumpControl jump = ActivityJumpControl.getInstance(mActivity);
		switch (v.getId()) {
		case R.id.drawer_head:
			if (mLoggedIn) {
				jump.gotoProfileDetailActivity();
			} else {
				jump.gotoLoginMobileActivity();
			}
			break;
		case R.id.drawer_collect:
			jump.gotoMyCollectListActivity();
			break;
		case R.id.drawer_notice:
			jump.gotoNoticeList();
			break;
		case R.id.drawer_system:
			jump.gotoNoticeSystemList();
			break;
		case R.id.drawer_setting:
			jump.gotoSettingActivity();
			break;
		}
	}
}
