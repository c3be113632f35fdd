/*
 * Hosts the app's main news screen. A horizontal strip of channel tabs and a ViewPager of
 * NewsFragment pages are both built from the stored user channel list, and the tab row and the
 * pager select each other in both directions. During onCreate it may show a server-driven tip
 * dialog and a rating prompt, enables or disables push, checks for updates, and identifies the
 * stored user to analytics. A channel dialog can add or remove channels; when it closes, the list
 * is saved and the tabs and pages are rebuilt. Theme events restyle the views for day or night
 * mode.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.adapter.NewsFragmentPagerAdapter;
import com.gallador.mobile.topnews.express.adapter.VideoAdapter;
import com.gallador.mobile.topnews.express.api.NewsApi;
import com.gallador.mobile.topnews.express.api.UserApi;
import com.gallador.mobile.topnews.express.api.bean.NewsBean;
import com.gallador.mobile.topnews.express.api.bean.UserBean;
import com.gallador.mobile.topnews.express.assistant.ActivityJumpControl;
import com.gallador.mobile.topnews.express.bean.ChannelItem;
import com.gallador.mobile.topnews.express.common.event.ThemeChangedEvent;
import com.gallador.mobile.topnews.express.config.OnLineConfigs;
import com.gallador.mobile.topnews.express.db.dao.ChannelManage;
import com.gallador.mobile.topnews.express.dialog.DialogChannel;
import com.gallador.mobile.topnews.express.listener.UmengListener;
import com.gallador.mobile.topnews.express.slidingmenu.SlidingMenu;
import com.gallador.mobile.topnews.express.ui.BaseFragment;
import com.gallador.mobile.topnews.express.ui.BaseFragmentActivity;
import com.gallador.mobile.topnews.express.ui.DrawerView;
import com.gallador.mobile.topnews.express.ui.dialog.MyAndroidDialogBuilder;
import com.gallador.mobile.topnews.express.ui.fragment.NewsFragment;
import com.gallador.mobile.topnews.express.ui.fragment.ProfileFragment;
import com.gallador.mobile.topnews.express.utils.CommonUtil;
import com.gallador.mobile.topnews.express.utils.StringUtils;
import com.gallador.mobile.topnews.express.widget.ColumnHorizontalScrollView;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.android.agoo.client.BaseRegistrar;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener, NewsFragment.guideListener {
	/**
	 * Built by DrawerView in initSlidingMenu. The tab, avatar and back-key handlers all read it,
	 * so initSlidingMenu must run before any of them fire.
	 */
	protected SlidingMenu side_drawer;
	// 左侧侧滑view
	DrawerView drawerView;
	// 新闻频道对应的LinearLayout
	LinearLayout mRadioGroup_content;
	// 新闻频道更多按钮对应的LinearLayout
	LinearLayout ll_more_columns;
	// 自定义HorizontalScrollView
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	RelativeLayout rl_column;

	private ViewPager mViewPager;
	// 用户栏目的ArrayList
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();

	private LinearLayout layout_channel;
	private RelativeLayout layout_fragment_item_main;

	private LinearLayout layout_fragment_item;
	private View category_line;
	private View darkView;
	private ImageView btn_category;

	// 当前选中的栏目
	private int columnSelectIndex = 0;
	// 左阴影部分
	public ImageView shade_left;
	// 右阴影部分
	public ImageView shade_right;
	// 屏幕宽度
	private int mScreenWidth = 0;
	// Item宽度
	private int mItemWidth = 0;

	// 频道管理
	private ImageView button_more_columns;
	/**
	 * Holds one NewsFragment per entry of userChannelList, in the same order, so a tab index, a
	 * page index and a list index all point to the same channel.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	// 频道弹窗布局
	FrameLayout pop_window_channel_view = null;

	LinearLayout titleheader;
	// 头像区域
	private FrameLayout top_head;
	private ImageView top_more;
	// 刷新按钮
	private ImageView top_refresh;
	private ProgressBar top_progress;
	private ImageView title_recent;
	// 刷新引导
	private TextView text_guide;
	private FrameLayout layout_refreshguide;

	/**
	 * Static start and end times for the stay-time measure on the page at index 5. selectTab sets
	 * the start time and then clears both values after reporting.
	 */
	public static Date videoStartDate;
	public static Date videoEndDate;

	UmengListener listener;

	/**
	 * Time of the last back press that showed the exit toast. onKeyDown compares against it to
	 * detect a second press within two seconds.
	 */
	private long mExitTime;
	private ViewGroup view;
	private TextView textView;

	MyAndroidDialogBuilder builder;
	HashMap<String, String> map;
	List<NewsBean> mList;
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeping the screen on is applied to this activity's window before the layout is set, and
		// it stays in force for as long as this screen is shown.
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);
		mScreenWidth = CommonUtil.getDeviceWidth(this);
		// The width must be known before setChangelView runs inside initView, because
		// initTabColumn sizes every tab from mItemWidth.
		mItemWidth = mScreenWidth / 7;
		// The tip request and the rating prompt are started before the views are looked up. The
		// tip dialog appears only later, when the network response arrives.
		checkedUser();
		checkMarket();
		initView();
		initSlidingMenu();

		// When push is on, the agent is enabled and the app registers with MiPush only if
		// shouldInit allows it. When push is off, the agent is disabled and MiPush is
		// unregistered.
		if (NewsApplication.getInstance().pushMode == true) {
			NewsApplication.getInstance().mPushAgent.enable();
			if (NewsApplication.getInstance().shouldInit()) {
				MiPushClient.registerPush(this,
						"XIAOMI_PUSH_APP_ID",
						"XIAOMI_PUSH_APP_KEY");
			}
		} else {
			NewsApplication.getInstance().mPushAgent.disable();// 禁用开关
			MiPushClient.unregisterPush(this);
		}
		BaseRegistrar.getRegistrationId(this);
		check_UM_update();

		// Any failure while building the analytics identity is swallowed, so a bad stored user
		// record can never stop onCreate from finishing.
		try {
			String userStr = NewsApplication.getInstance()
					.getPreferenceController().getAccountUserInfo();
			UserBean mUser = null;
			if (StringUtils.isNotEmpty(userStr)) {
				try {
					JSONObject response = new JSONObject(userStr);
					mUser = UserBean.parse(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// The user id is sent as a string both as the identify key and inside the property
			// object, together with the nickname.
			if (mUser != null) {
				JSONObject personObject = new JSONObject();
				personObject.put("id", mUser.getId() + "");
				personObject.put("nickname", mUser.getNickName());
				ZhugeSDK.getInstance().identify(getApplicationContext(),
						mUser.getId() + "", personObject);
			}
		} catch (Exception e) {
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Loads the stored account JSON to get a token, then asks the server whether to show a tip
	 * dialog. With no stored user, or when the JSON cannot be parsed, the token stays empty and
	 * the request is still sent.
	 */
	private void checkedUser() {
		String userStr = NewsApplication.getInstance()
				.getPreferenceController().getAccountUserInfo();
		UserBean mUser = null;
		if (StringUtils.isNotEmpty(userStr)) {
			try {
				JSONObject response = new JSONObject(userStr);
				mUser = UserBean.parse(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String token = "";
		if (mUser != null) {
			token = mUser.getToken();
		}
		// Uri.encode escapes the token so that characters in it cannot break the query string.
		String url = "https://v1.api.example/ttapi/DialogTips?&token=" + Uri.encode(token);
		RequestQueue queue = NewsApplication.getInstance().getDataController().getRequestQueue();
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// getString throws when a key is missing. That exception lands in the
							// catch below, so a malformed reply is only logged and no dialog is
							// shown.
							String ok = response.getString("ok");
							String msg = response.getString("msg");
							String type = response.getString("type");
							final String content = response
									.getString("content");
							// The dialog is shown only when ok is "true", msg is empty and type is
							// "1". Any other combination is ignored without any message.
							if ("true".equals(ok) && "".equals(msg)
									&& "1".equals(type)) {
								mList = NewsApi.getNewsBeanList(response)
										.getDataList();
								// The first news item's id is passed to PushActivity together with
								// the whole list. An empty list throws here and is caught by the
								// handler below.
								id = mList.get(0).getNewsId() + "";
								builder = MyAndroidDialogBuilder
										.getInstance(MainActivity.this);
								// Tapping the content and tapping the confirm button do the same
								// thing: both open PushActivity and then dismiss the dialog.
								// Cancel only dismisses it.
								builder.withContent(content)
										.withConfirm_text("查看")
										.withcancel_text("取消")
										.setContentClickListener(
												new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														Intent intent = new Intent(
																MainActivity.this,
																PushActivity.class);
														intent.putExtra("mList",
																(Serializable) mList);
														intent.putExtra("id",
																id);
														startActivity(intent);
														builder.dismiss();
													}
												})
										.setConfirmClickListener(
												new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														Intent intent = new Intent(
																MainActivity.this,
																PushActivity.class);
														intent.putExtra("mList",
																(Serializable) mList);
														intent.putExtra("id",
																id);
														startActivity(intent);
														builder.dismiss();
													}
												})
										.setCancelClickListener(
												new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														builder.dismiss();
													}
												}).show();

							}
						} catch (Exception e) {
							Log.i("exception", e.toString());
						}
					}
				}, new Response.ErrorListener() {

					// Network errors are ignored, so a failed request simply means no tip dialog
					// appears.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		queue.add(request);

	}

	/**
	 * Shows a rating prompt only while the user has not yet accepted it and has declined fewer
	 * times than the online limit. The open counter goes up by one on every qualifying launch; the
	 * prompt appears when the count before incrementing is a multiple of the interval. With an
	 * interval of 3, counts 0, 3, 6 show it and counts 1, 2, 4, 5 do not.
	 */
	private void checkMarket() {
		if (false == NewsApplication.getInstance().getPreferenceController()
				.getOpenAppOK()
				&& NewsApplication.getInstance().getPreferenceController()
						.getOpenAppCanelNum() < OnLineConfigs.getInstance(
						this).getOpenCannelNum()) {
			if (NewsApplication.getInstance().getPreferenceController()
					.getOpenAppNum()
					% OnLineConfigs.getInstance(this).getOpenIntervalNum() != 0) {
				NewsApplication
						.getInstance()
						.getPreferenceController()
						.setOpenAppNum(
								NewsApplication.getInstance()
										.getPreferenceController()
										.getOpenAppNum() + 1);
			} else {
				NewsApplication
						.getInstance()
						.getPreferenceController()
						.setOpenAppNum(
								NewsApplication.getInstance()
										.getPreferenceController()
										.getOpenAppNum() + 1);
				// The prompt cannot be dismissed with the back key, so the user must choose one of
				// the two buttons.
				final MyAndroidDialogBuilder market = MyAndroidDialogBuilder
						.getInstance(this);
				market.setCancelable(false);
				market.withContent("喜欢军事头条就给我们一个好评吧！")
						.withConfirm_text("好的")
						.withcancel_text("残忍拒绝")
						.setConfirmClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Opens the store page for this package. Accepting sets the OK
								// flag, which stops checkMarket from showing the prompt again.
								// When no store app can handle the intent, a toast is shown and
								// the flags stay unchanged.
								try {
									Uri uri = Uri
											.parse("market://details?id=com.gallador.mobile.topnews.express");
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									NewsApplication
											.getInstance()
											.getPreferenceController()
											.setOpenAppOK(true);
									NewsApplication
											.getInstance()
											.getPreferenceController()
											.setOpenAppCanelNum(0);
									NewsApplication
											.getInstance()
											.getPreferenceController()
											.setOpenAppCanelNum(0);
								} catch (ActivityNotFoundException anfe) {
									Toast.makeText(MainActivity.this,
											"没有安装app市场，请先安装!",
											Toast.LENGTH_SHORT).show();
								}
								market.dismiss();
							}

						})
						.setCancelClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Each refusal adds one to the cancel count. Once that count
								// reaches the online limit, the outer condition in checkMarket
								// blocks any further prompts.
								int num = NewsApplication.getInstance()
										.getPreferenceController()
										.getOpenAppCanelNum();
								NewsApplication
										.getInstance()
										.getPreferenceController()
										.setOpenAppCanelNum(num + 1);
								market.dismiss();
							}

						}).show();
			}
		}
	}

	/**
	 * Starts an update check that runs only on Wi-Fi, with the library's automatic popup turned
	 * off. The listener then shows the update dialog itself, and only for status 0.
	 */
	private void check_UM_update() {
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(MainActivity.this,
							updateInfo);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Looks up every view this screen uses and wires the four clickable header controls to
	 * onClick. setChangelView runs last because the tab strip and pager need the views found
	 * above.
	 */
	private void initView() {
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		ll_more_columns = (LinearLayout) findViewById(R.id.ll_more_columns);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		button_more_columns = (ImageView) findViewById(R.id.button_more_columns);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		shade_left = (ImageView) findViewById(R.id.shade_left);
		shade_right = (ImageView) findViewById(R.id.shade_right);
		titleheader = (LinearLayout) findViewById(R.id.titleheader);
		top_head = (FrameLayout) findViewById(R.id.top_head_container);
		top_more = (ImageView) findViewById(R.id.top_more);
		top_refresh = (ImageView) findViewById(R.id.top_refresh);
		top_progress = (ProgressBar) findViewById(R.id.top_progress);
		title_recent = (ImageView) findViewById(R.id.title_recent);
		text_guide = (TextView) findViewById(R.id.text_guid);
		// 引导控件的原始位置
		layout_refreshguide = (FrameLayout) findViewById(R.id.layout_refreshguide);

		layout_fragment_item_main = (RelativeLayout) findViewById(R.id.layout_fragment_item_main);
		layout_fragment_item = (LinearLayout) findViewById(R.id.layout_fragment_item);
		layout_channel = (LinearLayout) findViewById(R.id.layout_channel);
		category_line = findViewById(R.id.category_line);
		darkView = findViewById(R.id.darkView);
		btn_category = (ImageView) findViewById(R.id.btn_category);
		btn_category.setOnClickListener(this);
		button_more_columns.setOnClickListener(this);
		top_head.setOnClickListener(this);
		top_more.setOnClickListener(this);
		setChangelView();
	}

	/**
	 * 当栏目项发生变化时候调用
	 * */
	private void setChangelView() {
		initColumnData();
		initTabColumn();
		initFragment();
	}

	protected void initSlidingMenu() {
		drawerView = new DrawerView(this);
		side_drawer = drawerView.initSlidingMenu();
	}

	/**
	 * 获取Column栏目 数据
	 * */
	private void initColumnData() {
		// The channel list is replaced with a fresh copy from the database each time. Tabs and
		// fragments built earlier are only brought back in step by the two calls that follow.
		userChannelList = (ArrayList) ChannelManage.getManage(
				NewsApplication.getInstance().getSQLHelper())
				.getUserChannel();
	}

	/**
	 * 初始化Column栏目项
	 * */
	private void initTabColumn() {
		// Clearing first means a rebuild after a channel change never leaves old tabs behind.
		mRadioGroup_content.removeAllViews();
		int count = userChannelList.size();
		// The scroll view is given the screen width, the tab row, both shade images and the
		// more-columns controls, so that it can manage them as the row scrolls.
		mColumnHorizontalScrollView.setParam(this, mScreenWidth,
				mRadioGroup_content, shade_left, shade_right, ll_more_columns,
				rl_column);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(this);
			columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
			columnTextView.setGravity(Gravity.CENTER);
			// Names longer than three characters drop the side margins and the horizontal padding,
			// so that longer labels fit inside the fixed mItemWidth.
			if (userChannelList.get(i).getName().length() > 3) {
				params.leftMargin = 0;
				params.rightMargin = 0;
				columnTextView.setPadding(0, 5, 0, 5);
			} else {
				columnTextView.setPadding(5, 5, 5, 5);
			}
			// The view id is set to the tab's index, which keeps each tab's id equal to its
			// position in the row.
			columnTextView.setId(i);
			columnTextView.setText(userChannelList.get(i).getName());
			if (NewsApplication.getInstance().isNightModel == true)
				columnTextView
						.setTextColor(getResources()
								.getColorStateList(
										R.color.top_category_scroll_text_color_night));
			else
				columnTextView
						.setTextColor(getResources()
								.getColorStateList(
										R.color.top_category_scroll_text_color_day));
			// Only the tab at columnSelectIndex starts out selected. After a rebuild, the old
			// selection carries over if that index still exists.
			if (columnSelectIndex == i) {
				columnTextView.setTextAppearance(this,
						R.style.top_category_scroll_view_selected_item_text);
				columnTextView.setSelected(true);
			} else {
				columnTextView.setTextAppearance(this,
						R.style.top_category_scroll_view_item_text);
				columnTextView.setSelected(false);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This inner i shadows the outer loop variable. Here it is the child position,
					// so the tapped tab's position becomes the pager page. A page change then
					// reaches selectTab through pageListener.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v) {
							localView.setSelected(false);
							((TextView) localView).setTextAppearance(
									MainActivity.this,
									R.style.top_category_scroll_view_item_text);
						} else {
							((TextView) localView)
									.setTextAppearance(
											MainActivity.this,
											R.style.top_category_scroll_view_selected_item_text);
							localView.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});
			mRadioGroup_content.addView(columnTextView, i, params);
		}
	}

	/**
	 * 选择的Column里面的Tab
	 * */
	private void selectTab(int tab_postion) {

		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int checkWidth = checkView.getMeasuredWidth();
			int l = checkView.getLeft();
			// The scroll offset puts the tab's center at the screen's center. With a 1080 px
			// screen, a tab at left 620 and a width of 154 gives 620 + 77 - 540 = 157.
			int left = l + checkWidth / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(left, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
				((TextView) checkView)
						.setTextAppearance(this,
								R.style.top_category_scroll_view_selected_item_text);
			} else {
				ischeck = false;
				((TextView) checkView).setTextAppearance(this,
						R.style.top_category_scroll_view_item_text);

			}
			checkView.setSelected(ischeck);
		}

		// 视频列表停留时长的埋点
		if (tab_postion == 5) {
			videoStartDate = new Date(System.currentTimeMillis());
		} else {
			if (videoStartDate != null) {
				videoEndDate = new Date(System.currentTimeMillis());
				int sec = (int) (videoEndDate.getTime() - videoStartDate
						.getTime()) / 1000;
				videoStartDate = null;
				videoEndDate = null;
				listener = new UmengListener();
				listener.videoListstayTimeListener(this, sec, null);
			}
		}

	}

	/**
	 * 初始化Fragment
	 * */
	private void initFragment() {
		fragments.clear();
		int count = userChannelList.size();
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			data.putString("text", userChannelList.get(i).getName());
			data.putInt("id", userChannelList.get(i).getId());
			NewsFragment newfragment = new NewsFragment();
			newfragment.setArguments(data);
			newfragment
					.setOnLoadingListener(new NewsFragment.OnLoadingListener() {
						@Override
						public void onLoadingStatus(int status) {
							// 0 表示正在加载
							if (status == 0) {
								top_refresh.setVisibility(View.GONE);
								top_progress.setVisibility(View.VISIBLE);
							} else {
								top_refresh.setVisibility(View.VISIBLE);
								top_progress.setVisibility(View.GONE);
							}
						}
					});
			fragments.add(newfragment);
		}
		mAdapetr = new NewsFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		// Setting the offscreen limit to the page count keeps every channel page alive when the
		// user swipes between them.
		mViewPager.setOffscreenPageLimit(fragments.size());
		mViewPager.setAdapter(mAdapetr);
		// The page listener is attached after the adapter is set. From then on, every page change
		// goes through selectTab.
		mViewPager.setOnPageChangeListener(pageListener);
		top_refresh.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refreshing first stops video playback and hides the refresh guide. It then sets
				// the static refresh flag and re-sends the visible hint to the current fragment,
				// which is how the reload request reaches that page.
				VideoAdapter.stopPlayer(0);
				if (text_guide.getVisibility() == View.VISIBLE) {
					text_guide.setVisibility(View.GONE);
				}
				NewsApplication.sRefershType = true;
				((BaseFragment) fragments.get(columnSelectIndex))
						.setUserVisibleHint(true);
				listener = new UmengListener();
				map = new HashMap<String, String>();
				map.put("频道id", userChannelList.get(columnSelectIndex).getId()
						+ "");
				map.put("频道名称", userChannelList.get(columnSelectIndex).getName());
				listener.titleRefreshListener(MainActivity.this);
			}
		});

		// The recent-title control takes exactly the same refresh steps as top_refresh.
		title_recent.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoAdapter.stopPlayer(0);
				if (text_guide.getVisibility() == View.VISIBLE) {
					text_guide.setVisibility(View.GONE);
				}
				NewsApplication.sRefershType = true;
				((BaseFragment) fragments.get(columnSelectIndex))
						.setUserVisibleHint(true);
				listener = new UmengListener();
				map = new HashMap<String, String>();
				map.put("频道id", userChannelList.get(columnSelectIndex).getId()
						+ "");
				map.put("频道名称", userChannelList.get(columnSelectIndex).getName());
				listener.titleRefreshListener(MainActivity.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The more-columns button opens the channel dialog below its own on-screen position. The
		// category button and the avatar both toggle the side drawer, and the more button opens
		// search with an empty query.
		switch (v.getId()) {
		// 用户频道管理
		case R.id.button_more_columns:
			int[] location = new int[2];
			// getLocationOnScreen fills index 0 with x and index 1 with y. Only y is used, to
			// place the dialog.
			v.getLocationOnScreen(location);
			int y = location[1];
			initPopupWindow_Channel(y);
			break;
		case R.id.btn_category:
			// 点击频道按钮 显示左侧侧滑view
			if (side_drawer.isMenuShowing()) {
				side_drawer.showContent();
			} else {
				side_drawer.showMenu();
			}
			break;
		case R.id.top_head_container:
			// 点击头像 显示左侧侧滑view
			if (side_drawer.isMenuShowing()) {
				side_drawer.showContent();
			} else {
				side_drawer.showMenu();
			}
			break;
		case R.id.top_more:
			// 进入搜索
			ActivityJumpControl.getInstance(this).gotoSearchResult("");
			listener = new UmengListener();
			listener.titleSearchListener(this);
			break;
		}
	}

	/**
	 * ViewPager切换监听方法
	 * */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Video is stopped before the new tab is selected, so a player from the previous page
			// does not keep running.
			VideoAdapter.stopPlayer(0);
			mViewPager.setCurrentItem(position);
			selectTab(position);
		}
	};

	/**
	 * Adapter
	 * */
	NewsFragmentPagerAdapter mAdapetr;

	@Override
	public void guide() {
		// Called by a NewsFragment through guideListener. It shows the refresh guide until the
		// guide is tapped or onStop hides it.
		layout_refreshguide.setVisibility(View.VISIBLE);
		text_guide.setVisibility(View.VISIBLE);
		text_guide.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				text_guide.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// ProfileFragment raises a static flag when the login state changes. The drawer reloads
		// the user info once, and the flag is then cleared so later resumes do not reload again.
		if (ProfileFragment.ifChangeUserState) {
			drawerView.LoadUserInfo();
			ProfileFragment.ifChangeUserState = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen stops playback with argument 1, the same argument used when exiting
		// through the back key.
		VideoAdapter.stopPlayer(1);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Reports user action 2 with listeners that do nothing, and swallows any exception, so a
		// failed report cannot stop onStop from finishing.
		try {
			Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {

				}
			};

			Response.ErrorListener errorListener = new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

				}
			};
			UserApi.UserAction(2, listener, errorListener);
		} catch (Exception e) {
		}
		text_guide.setVisibility(View.GONE);
	}

	/**
	 * 用户频道窗口
	 * */
	private void initPopupWindow_Channel(int y) {
		// Places the channel dialog at the top of the screen, 15 dp below the given y. The content
		// view is inflated once and reused by every later dialog.
		DialogChannel dialog = new DialogChannel(this);
		Window localWindow = dialog.getWindow();
		WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
		CommonUtil.getDeviceWH(this);
		// 设置顶部距离
		localLayoutParams.x = 0;
		// dip2px turns 15 dp into pixels for the current density. For example, at density 2.0 and
		// y = 200, the dialog's y is 30 + 200 = 230.
		localLayoutParams.y = CommonUtil.dip2px(this, 15) + y;
		localWindow.setAttributes(localLayoutParams);
		if (pop_window_channel_view == null)
			pop_window_channel_view = (FrameLayout) LayoutInflater.from(this)
					.inflate(R.layout.pop_window_news_channel, null);
		dialog.setContentView(pop_window_channel_view);
		// 设置顶部
		localWindow.setGravity(Gravity.TOP);
		// 两个参数：宽，高
		dialog.getWindow().setLayout(
				android.app.ActionBar.LayoutParams.FILL_PARENT,
				android.app.ActionBar.LayoutParams.WRAP_CONTENT);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The more-columns icon shows the collapse arrow while the dialog is open and goes
				// back to the expand arrow when it closes.
				button_more_columns.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_category_collapse));

			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dismissedDialog) {
				button_more_columns.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_category_expand));
				// 判断是否点击了添加，删除，排序按钮，改变了频道布局时刷新
				List<ChannelItem> changeChannle = dialog.changeChannel();
				// Compares the edited channel list with the current one by size only. When both
				// hold five channels, nothing is saved or rebuilt. When the sizes are equal but
				// not five, neither branch below matches, so nothing happens either.
				if (changeChannle.size() == 5
						&& userChannelList.size() == 5) {
				} else {
					// 当点击增加频道时刷新
					if (changeChannle.size() > userChannelList.size()) {
						// Adding a channel saves the list, rebuilds the tabs and pages, and then
						// selects the last channel. The delay gives the new tabs time to be laid
						// out before selectTab reads their positions.
						dialog.saveChannel();
						setChangelView();
						final int newChose = changeChannle.size() - 1;
						Handler handler = new Handler();
						Runnable r = new Runnable() {
							public void run() {
								mViewPager.setCurrentItem(newChose);
								selectTab(newChose);
							}
						};
						// 延迟换页
						handler.postDelayed(r, 500);
					}
					// 当点击删除频道时刷新
					if (changeChannle.size() < userChannelList.size()) {
						dialog.saveChannel();
						setChangelView();

						// After a removal, a selection past the new last index resets to the first
						// channel. For example, with 6 channels and index 5 selected, removing one
						// gives newChose 4, so the index becomes 0.
						final int newChose = changeChannle.size() - 1;
						if (columnSelectIndex > newChose) {
							columnSelectIndex = 0;
						}
						Handler handler = new Handler();
						Runnable r = new Runnable() {
							public void run() {
								mViewPager.setCurrentItem(columnSelectIndex);
								selectTab(columnSelectIndex);
							}
						};
						// 延迟换页
						handler.postDelayed(r, 500);
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * 监听keycode 返回
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open drawer first. Otherwise the first press shows a toast, and a second
		// press within 2000 ms stops video and finishes the activity. Menu is swallowed, and other
		// keys go to the superclass.
		boolean ret = true;
		switch (keyCode) {
		// 侧滑菜单未弹出 直接退出程序
		case KeyEvent.KEYCODE_BACK:
			if (side_drawer.isMenuShowing()) {
				side_drawer.showContent();
			} else {
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(this, "在按一次退出", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					VideoAdapter.stopPlayer(1);
					finish();
				}
			}

			break;
		// 菜单键
		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;

		}
		return ret;
	}

	/**
	 * 改变频道和其背景 字体颜色 fragment的view背景颜色
	 * */
	@TargetApi(16)
	@Override
	public void onEventMainThread(ThemeChangedEvent mThemeChangedEvent) {
		super.onEventMainThread(mThemeChangedEvent);
		// 如果不是夜间模式
		if (NewsApplication.getInstance().isNightModel == false) {
			shade_left.setImageResource(R.color.detail_bg_titlebar_tt);
			shade_right.setImageResource(R.color.detail_bg_titlebar_tt);
			for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
				TextView localView = (TextView) mRadioGroup_content
						.getChildAt(i);
				localView.setTextColor(getResources().getColorStateList(
						R.color.top_category_scroll_text_color_day));
			}
			if (Build.VERSION.SDK_INT >= 16) {
				int version = Build.VERSION.SDK_INT;
				titleheader.setBackground(getResources().getDrawable(
						R.color.detail_bg_titlebar_tt));
				darkView.setBackground(getResources().getDrawable(
						R.color.darkView));
				layout_fragment_item.setBackground(getResources().getDrawable(
						R.color.subscribe_bg));
				layout_fragment_item_main.setBackground(getResources()
						.getDrawable(R.color.subscribe_bg));
				layout_channel.setBackground(getResources().getDrawable(
						R.color.detail_bg_titlebar_tt));
				category_line.setBackground(getResources().getDrawable(
						R.color.detail_divider_day));
			} else {
				titleheader.setBackgroundDrawable(getResources().getDrawable(
						R.color.detail_bg_titlebar_tt));
				darkView.setBackgroundDrawable(getResources().getDrawable(
						R.color.darkView));
				layout_fragment_item.setBackgroundDrawable(getResources()
						.getDrawable(R.color.subscribe_bg));
				layout_fragment_item_main.setBackgroundDrawable(getResources()
						.getDrawable(R.color.subscribe_bg));
				layout_channel.setBackgroundDrawable(getResources().getDrawable(
						R.color.detail_bg_titlebar_tt));
				category_line.setBackgroundDrawable(getResources().getDrawable(
						R.color.detail_divider_day));
			}
		} else {
			shade_left.setImageResource(R.drawable.detail_bg_titlebar_night);
			shade_right.setImageResource(R.drawable.detail_bg_titlebar_night);
			for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
				TextView localView = (TextView) mRadioGroup_content
						.getChildAt(i);
				localView
						.setTextColor(getResources()
								.getColorStateList(
										R.color.top_category_scroll_text_color_night));
			}
			int version = Build.VERSION.SDK_INT;
			if (Build.VERSION.SDK_INT >= 16) {
				titleheader.setBackground(getResources().getDrawable(
						R.drawable.detail_bg_titlebar_night));
				darkView.setBackground(getResources().getDrawable(
						R.color.darkView_night));
				layout_fragment_item.setBackground(getResources().getDrawable(
						R.color.subscribe_bg_night));
				layout_fragment_item_main.setBackground(getResources()
						.getDrawable(R.color.subscribe_bg_night));
				layout_channel.setBackground(getResources().getDrawable(
						R.drawable.detail_bg_titlebar_night));
				category_line.setBackground(getResources().getDrawable(
						R.color.detail_divider_night));
			} else {
				titleheader.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.detail_bg_titlebar_night));
				darkView.setBackgroundDrawable(getResources().getDrawable(
						R.color.darkView_night));
				layout_fragment_item.setBackgroundDrawable(getResources()
						.getDrawable(R.color.subscribe_bg_night));
				layout_fragment_item_main.setBackgroundDrawable(getResources()
						.getDrawable(R.color.subscribe_bg_night));
				layout_channel.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.detail_bg_titlebar_night));
				category_line.setBackgroundDrawable(getResources().getDrawable(
						R.color.detail_divider_night));
			}
		}
	}

	public void initStatusbar(Context context, int statusbar_bg) {
		// Only on API 19 or newer, this makes the status and navigation bars translucent and adds
		// a status-bar-high TextView to the decor view. That view is stored in textView, which
		// changeStatusBarColor later uses.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = ((Activity) context).getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			view = (ViewGroup) ((Activity) context).getWindow().getDecorView();
			//获取状态栏高度
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
			textView = new TextView(this);
			textView.setBackgroundResource(statusbar_bg);
			textView.setLayoutParams(lParams);
			view.addView(textView);
		}
	}

	//获取状态栏高度
	public int getStatusBarHeight() {
		// Reads the platform's internal status_bar_height resource id by reflection and converts
		// it to pixels. Any failure, such as the class or field being missing, is printed and the
		// method returns 0.
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * 根据滑动距离，判断导航栏颜色改变
	 */
	public void changeStatusBarColor(float alpha) {
		// The view's alpha is the inverse of the given value. An input of 0.3 gives 0.7, and 1
		// makes it fully transparent. The view exists only after initStatusbar has run on API 19
		// or newer.
		textView.setAlpha(1 - alpha);
	}

	@Override
	protected String getPageTag() {
		// The tag string the base activity asks for to identify this page.
		return "MainActivity";
	}

}
