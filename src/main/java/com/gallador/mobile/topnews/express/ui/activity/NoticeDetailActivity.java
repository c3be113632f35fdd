/*
 * Shows the top comment named by a notification, along with the news it belongs to, then pages in
 * the replies beneath it and lets a logged-in user post replies. onCreate reads the message from
 * the intent and calls remoteData; on success remoteData fills mComment and calls bindBody.
 * bindBody adds the comment as a list header and calls onFooterRefresh, which loads replies one
 * page at a time through remoteCommentData, using pageIndex, isHave and the footer's visibility as
 * shared state. Every write action first parses the saved account JSON and sends users without a
 * usable login to the login screen; otherwise it opens a reply dialog, and closing that dialog may
 * add the new reply to the list locally.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.adapter.ReplyListAdapter;
import com.gallador.mobile.topnews.express.api.ConstantApi;
import com.gallador.mobile.topnews.express.api.NewsApi;
import com.gallador.mobile.topnews.express.api.bean.ApiMessageBean;
import com.gallador.mobile.topnews.express.api.bean.ReplyBean;
import com.gallador.mobile.topnews.express.api.bean.ReplyList;
import com.gallador.mobile.topnews.express.api.bean.UserBean;
import com.gallador.mobile.topnews.express.api.bean.UserCommentBean;
import com.gallador.mobile.topnews.express.assistant.ActivityJumpControl;
import com.gallador.mobile.topnews.express.db.dao.NewsCommentVoteDao;
import com.gallador.mobile.topnews.express.dialog.DialogCommentReply;
import com.gallador.mobile.topnews.express.handler.UserOptHandler;
import com.gallador.mobile.topnews.express.ui.BaseActivity;
import com.gallador.mobile.topnews.express.utils.CommonUtil;
import com.gallador.mobile.topnews.express.utils.JSONUtils;
import com.gallador.mobile.topnews.express.utils.NetUtil;
import com.gallador.mobile.topnews.express.utils.StringUtils;
import com.gallador.mobile.topnews.express.widget.LoadingLayout;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back button and the write-comment bar itself; every other view gets an
 * anonymous listener.
 */
public class NoticeDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Message received under the "msg" intent extra. Its top comment id keys the detail request
	 * and every reply page request, and its user name and target content form the quoted text when
	 * replying to the top comment.
	 */
	ApiMessageBean mApiMessage;

	TextView mBack;

	TextView mTitle;

	private LoadingLayout web_loading;

	private PullToRefreshListView mRefreshListView;

	private ListView mListView;

	ReplyListAdapter mAdapter;
	DisplayImageOptions options;
	View replyHeader;
	// 按钮
	RelativeLayout mWriteComment;

	/**
	 * Backing list shared with mAdapter. Server pages and locally posted replies are both added at
	 * its end, so index i here is list position i + 3 in the item click handler.
	 */
	ArrayList<ReplyBean> newsList = new ArrayList<ReplyBean>();

	Handler mHandler = new Handler();

	/**
	 * Reply page to request next. It starts at 1 and each trigger increments it before loading, so
	 * the first load from bindBody fetches page 1 and every later trigger asks for the following
	 * page.
	 */
	int pageIndex = 1;
	// 是否有更多
	boolean isHave = true;
	// 是否是下来刷新
	boolean isDown = false;

	/**
	 * Footer row shown while a reply page request is pending and hidden by both response
	 * callbacks; its visibility also serves as the in-flight flag checked before another page is
	 * requested.
	 */
	private View footerWaiting = null;
	/**
	 * Parsed detail response, set only when the detail request succeeds; bindBody, the news link
	 * and the reply dialog all read it, so those paths depend on that load having succeeded.
	 */
	UserCommentBean mComment;
	/**
	 * Inflated on first use and then reused as the content of every reply dialog.
	 */
	FrameLayout pop_window_comment_view = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticedeatil);
		// getSerializableExtra returns null when the extra is absent, and remoteData dereferences
		// mApiMessage, so the launching intent must carry it.
		mApiMessage = (ApiMessageBean) getIntent().getSerializableExtra("msg");

		// Images are cached in memory and on disk, left unscaled and decoded as RGB_565, which
		// takes two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(false)
				.resetViewBeforeLoading(false).build();
		initView();
		remoteData(true);
	}

	private void initView() {
		mBack = (TextView) findViewById(R.id.back);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("\u8be6\u60c5");
		// Header shown above the replies; it is inflated here but only added to the list when the
		// first non-empty reply page arrives or the first local reply is posted.
		replyHeader = LayoutInflater.from(this).inflate(R.layout.item_no_comment, null);
		web_loading = (LoadingLayout) findViewById(R.id.lading_progress);

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.mListView);
		mListView = mRefreshListView.getRefreshableView();
		DateUtils.formatDateTime(this, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_DATE);

		// Only pull-down is enabled, and pulling down just ends the indicator; paging comes from
		// the last-item listener instead.
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// Set Text for Pull Label.
		mRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"\u4e0b\u62c9\u5237\u65b0");
		mRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel("\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a");
		mRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("\u62fc\u547d\u52a0\u8f7d\u4e2d...");
		mRefreshListView.getLoadingLayoutProxy().setReleaseLabel("\u91ca\u653e\u52a0\u8f7d");
		mRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.img_progress));
		mRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("");

		mRefreshListView.setShowIndicator(false);

		// The adapter wraps newsList itself, so later setList calls hand back the same list after
		// it has changed.
		if (mAdapter == null) {
			mAdapter = new ReplyListAdapter(this, newsList);
			mListView.setAdapter(mAdapter);
		}

		mWriteComment = (RelativeLayout) findViewById(R.id.write_comment_layout);

		footerWaiting = getLayoutInflater().inflate(
				R.layout.item_refersh_footer, null);
		footerWaiting.setVisibility(View.GONE);
		// Passing false makes the footer non-selectable, so taps on it produce no item click.
		mListView.addFooterView(footerWaiting, null, false);

		mRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mRefreshListView.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageIndex++;
						onFooterRefresh();
					}
				});
		mRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){

			@Override
			public void onLastItemVisible() {
				// This runs every time the last row becomes visible, and each call moves to the
				// next page, unless a page is still loading (footer shown).
				if (footerWaiting.getVisibility() == View.VISIBLE)
					return;
				pageIndex++;
				onFooterRefresh();
				
			}
			 
		});
		web_loading
				.setOnReloadClickListener(new LoadingLayout.OnReloadClickListener() {
					@Override
					public void onReLoadClick(View view, int index) {
						// Retries the whole detail load with the loading view shown.
						remoteData(true);
					}
				});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 弹出层
				String userStr = NewsApplication.getInstance()
						.getPreferenceController().getAccountUserInfo();
				UserBean mUser = null;
				// An empty stored account, or one that fails to parse as JSON, leaves mUser null
				// and counts as logged out.
				if (StringUtils.isNotEmpty(userStr)) {
					try {
						JSONObject response = new JSONObject(userStr);
						mUser = UserBean.parse(response);
					} catch (JSONException e) {
						mUser = null;
						e.printStackTrace();
					}
				}

				// A missing user and a token type of "0" both lead to the login screen; posting to
				// the handler runs the navigation after this click callback returns.
				if (mUser == null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ActivityJumpControl.getInstance(
									NoticeDetailActivity.this)
									.gotoLoginMobileActivity();
						}
					});

				} else if (mUser.getTokenType().equals("0")) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ActivityJumpControl.getInstance(
									NoticeDetailActivity.this)
									.gotoLoginMobileActivity();
						}
					});
				} else {
					// Positions below 3 are treated as header rows, so position 3 maps to newsList
					// index 0. Rows with article id 0 were added locally after posting and get no
					// reply dialog.
					if (position >= 3
							&& newsList.get(position - 3).getArticleId() != 0) {
						initPopupWindow_Comment(newsList.get(position - 3));
					}
				}
			}
		});

		mWriteComment.setOnClickListener(this);
	}

	private void onFooterRefresh() {
		// Once isHave is false, pull mode and the last-item listener are switched off, so no
		// further page requests are made.
		if (isHave) {
			footerWaiting.setVisibility(View.VISIBLE);
			remoteCommentData();
		} else {
			mRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			mRefreshListView.setOnLastItemVisibleListener(null);
		}
	}

	private void remoteData(boolean isShow) {
		if (isShow)
			web_loading.show();
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (isDown && newsList != null) {
					newsList.clear();
				}
				// Success requires the ok field to equal the string "true"; a missing field
				// defaults to empty and takes the failure branch, which shows the server msg and
				// puts the loading view in its error state, from which onReLoadClick retries.
				if (JSONUtils.getString(response, "ok", "").equals("true")) {
					web_loading.hide();
					mRefreshListView.setVisibility(View.VISIBLE);
					try {
						mComment = UserCommentBean.parse(response);
						// bindBody runs inside the try, so an exception while binding, such as a
						// missing news or reply object, also shows the data-format toast.
						bindBody();

					} catch (Exception e) {
						Toast.makeText(NoticeDetailActivity.this, "\u6570\u636e\u683c\u5f0f\u9519\u8bef!",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				} else {
					Toast.makeText(
							NoticeDetailActivity.this,
							"\u8bf7\u6c42\u5931\u8d25\uff0c" + JSONUtils.getString(response, "msg", ""),
							Toast.LENGTH_SHORT).show();
					web_loading.error();
				}
				mRefreshListView.onRefreshComplete();

			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure hides the list, leaving only the loading view's error state.
				mRefreshListView.setVisibility(View.GONE);
				Toast.makeText(NoticeDetailActivity.this, "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc",
						Toast.LENGTH_SHORT).show();
				web_loading.error();
			}
		};
		NewsApi.getCommentDetail(mApiMessage.getTopCommentId(), listener,
				errorListener);
	}
	/***
	 * 评论列表
	 */
	private void remoteCommentData() {
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (JSONUtils.getString(response, "ok", "").equals("true")) {
					try {
						ReplyList tempReplyList = NewsApi
								.getNewsReplyList(response);
						// An empty page ends paging: isHave becomes false and both paging triggers
						// are turned off.
						if (tempReplyList.getDataList().size() <= 0) {
							isHave = false;
							mRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
							mRefreshListView.setOnLastItemVisibleListener(null);
						} else {
							// The reply header is added only with the first page, so it appears
							// once and only when at least one reply exists.
							if (pageIndex <= 1) {
								mListView.addHeaderView(replyHeader);
							}
							newsList.addAll(tempReplyList.getDataList());
							mAdapter.setList(newsList);
						}

					} catch (Exception e) {
						Toast.makeText(NoticeDetailActivity.this, "\u6570\u636e\u683c\u5f0f\u9519\u8bef!",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				} else {
					Toast.makeText(
							NoticeDetailActivity.this,
							"\u8bf7\u6c42\u8bc4\u8bba\u5931\u8d25\uff0c"
									+ JSONUtils.getString(response, "msg", ""),
							Toast.LENGTH_SHORT).show();
				}
				// Both callbacks hide the footer, which lets the last-item listener request the
				// next page.
				mRefreshListView.onRefreshComplete();
				footerWaiting.setVisibility(View.GONE);
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mRefreshListView.onRefreshComplete();
				footerWaiting.setVisibility(View.GONE);
				Toast.makeText(NoticeDetailActivity.this, "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc",
						Toast.LENGTH_SHORT).show();
			}
		};

		NewsApi.getCommentReplyList(mApiMessage.getTopCommentId(), pageIndex,
				listener, errorListener);
	}

	/**
	 * Builds the top comment card as a list header, with author, text, date, linked news title and
	 * image, and the ding control, and then starts the reply load.
	 */
	private void bindBody() {
		LinearLayout mBodyLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.notice_list_item, null);
		// 绑定数据
		ImageView userface;
		TextView username;
		TextView item_title;
		TextView ptime;

		ImageView newsimg;
		TextView newstitle;

		TextView cai;
		ImageView reply;

		final TextView ding;
		final ImageView dingimg;

		userface = (ImageView) mBodyLayout.findViewById(R.id.item_userface);
		username = (TextView) mBodyLayout.findViewById(R.id.item_username);
		item_title = (TextView) mBodyLayout.findViewById(R.id.item_title);
		ptime = (TextView) mBodyLayout.findViewById(R.id.publish_time);

		newsimg = (ImageView) mBodyLayout.findViewById(R.id.news_img);
		newstitle = (TextView) mBodyLayout.findViewById(R.id.news_title);

		cai = (TextView) mBodyLayout.findViewById(R.id.caiCount);
		reply = (ImageView) mBodyLayout.findViewById(R.id.cai_img);
		ding = (TextView) mBodyLayout.findViewById(R.id.dingCount);
		dingimg = (ImageView) mBodyLayout.findViewById(R.id.ding_img);

		final LinearLayout ding_layout = (LinearLayout) mBodyLayout
				.findViewById(R.id.ding_layout);
		// The cai_img view acts as the reply button here. After the same login check used
		// elsewhere, it passes an Integer, which means a reply to the top comment.
		reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userStr = NewsApplication.getInstance()
						.getPreferenceController().getAccountUserInfo();
				UserBean mUser = null;
				if (StringUtils.isNotEmpty(userStr)) {
					try {
						JSONObject response = new JSONObject(userStr);
						mUser = UserBean.parse(response);
					} catch (JSONException e) {
						mUser = null;
						e.printStackTrace();
					}
				}
				if (mUser == null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ActivityJumpControl.getInstance(
									NoticeDetailActivity.this)
									.gotoLoginMobileActivity();
						}
					});

				} else if (mUser.getTokenType().equals("0")) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ActivityJumpControl.getInstance(
									NoticeDetailActivity.this)
									.gotoLoginMobileActivity();
						}
					});
				} else {
					initPopupWindow_Comment(1);
				}
				
			}
		});
		//内容跳转
		LinearLayout news=(LinearLayout) mBodyLayout.findViewById(R.id.newscontent);
		// Opens the linked news article, passing its id as an int together with its title.
		news.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ActivityJumpControl.getInstance(NoticeDetailActivity.this).gotoNewsDetail(mComment.getNews().getNewsId().intValue(), mComment.getNews().getTitle());
				
			}
			
		});
		// 绑定数据
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// createTime is in seconds and Date expects milliseconds, so it is multiplied by 1000L;
		// for example, 86400 becomes 86400000, one day after the epoch.
		Date date = new Date(mComment.getReply().getCreateTime().longValue() * 1000L);
		username.setText(mComment.getReply().getPublisherName());
		item_title.setText(mComment.getReply().getContent());
		ptime.setText(sdf.format(date) + "");
		newstitle.setText(mComment.getNews().getTitle());
		ding.setText(mComment.getReply().getDingCount() + "");
		cai.setText("");
		NewsCommentVoteDao commentdb = new NewsCommentVoteDao(this);
		// A nonzero vote record for this reply id means this device already voted. The clicked
		// icon and color are shown, the count is one above the server value, and no click listener
		// is attached.
		if (commentdb.getCommentVote(mComment.getReply().getId()) != 0) {
			dingimg.setImageDrawable(getResources().getDrawable(
					R.drawable.ding_has_clicked));
			ding.setText(mComment.getReply().getDingCount() + 1 + "");
			ding_layout.setOnClickListener(null);
			ding.setTextColor(getResources().getColor(
					R.color.content_item_btn_text_color_clicked));
		} else {
			ding_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener removes itself first, so a second tap cannot vote again on this
					// card. The count is raised by one locally, and the vote goes to
					// UserOptHandler as a DINGREPLY message carrying the reply.
					ding_layout.setOnClickListener(null);
					ding.setText(mComment.getReply().getDingCount() + 1 + "");
					ding.setTextColor(getResources().getColor(
							R.color.content_item_btn_text_color_clicked));
					dingimg.setImageDrawable(getResources().getDrawable(
							R.drawable.ding_has_clicked));
					new UserOptHandler(NoticeDetailActivity.this)
							.obtainMessage(
									ConstantApi.DINGREPLY,
									mComment.getReply()).sendToTarget();
				}
			});
		}
		// Every callback is empty, so loading outcomes trigger nothing beyond what displayImage
		// does itself.
		ImageLoadingListener iconlistener = new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		};
		// 加载图片
		if (NetUtil.isWIFIConnection(this)
				|| NewsApplication.getInstance().picMode)
			imageLoader.displayImage(mComment.getReply().getPublisherIcon(), userface, options, iconlistener);
		// Only the first news picture is shown, and only when the picture list is non-empty.
		if (mComment.getNews().getPicList().size() > 0)
			imageLoader.displayImage(mComment.getNews().getPicList().get(0),
					newsimg, options, iconlistener);
		// The body is added before onFooterRefresh starts the first reply load, so it sits above
		// the reply header.
		mListView.addHeaderView(mBodyLayout);
		onFooterRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Same login check as the item click; a logged-in user gets a reply to the top comment.
		case R.id.write_comment_layout:
			// 撰写评论
			String userStr = NewsApplication.getInstance()
					.getPreferenceController().getAccountUserInfo();
			UserBean mUser = null;
			if (StringUtils.isNotEmpty(userStr)) {
				try {
					JSONObject response = new JSONObject(userStr);
					mUser = UserBean.parse(response);
				} catch (JSONException e) {
					mUser = null;
					e.printStackTrace();
				}
			}
			if (mUser == null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ActivityJumpControl.getInstance(
								NoticeDetailActivity.this)
								.gotoLoginMobileActivity();
					}
				});

			} else if (mUser.getTokenType().equals("0")) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ActivityJumpControl.getInstance(
								NoticeDetailActivity.this)
								.gotoLoginMobileActivity();
					}
				});
			} else {
				initPopupWindow_Comment(1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the reply dialog for obj: an Integer targets the top comment, a ReplyBean targets that
	 * reply, and anything else returns without a dialog. The quoted text "name:content" is
	 * URL-decoded as UTF-8, so '+' becomes a space; exceptions are swallowed and the dialog opens
	 * with whatever id and text were already set.
	 */
	public void initPopupWindow_Comment(final Object obj) {
		String strURL = "";
		int id = 0;
		try {
			if (obj instanceof Integer) {
				// The id is taken before decoding, so a text that does not decode (a lone '%')
				// keeps its raw form and still replies to the right comment.
				id = mComment.getReply().getId();
				strURL = mApiMessage.getUserName() + ":"
						+ mApiMessage.getTargetContent();
				strURL = URLDecoder.decode(strURL, "utf-8");
			} else if (obj instanceof ReplyBean) {
				ReplyBean reply = (ReplyBean) obj;
				id = reply.getId();
				strURL = reply.getPublisherName() + ":" + reply.getContent();
				strURL = URLDecoder.decode(strURL, "utf-8");
			} else {
				return;
			}
		} catch (Exception e) {

		}
		final Dialog dialog = new DialogCommentReply(this, id, strURL);

		Window localWindow = dialog.getWindow();
		WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
		// Fresh layout parameters with x 0 and y equal to the second value from getDeviceWH
		// replace the window's attributes.
		int[] deviceWH = CommonUtil.getDeviceWH(NoticeDetailActivity.this);
		localLayoutParams.x = 0;
		localLayoutParams.y = deviceWH[1];
		localWindow.setAttributes(localLayoutParams);

		if (pop_window_comment_view == null)
			pop_window_comment_view = (FrameLayout) LayoutInflater.from(this)
					.inflate(R.layout.pop_window_comment, null);
		dialog.setContentView(pop_window_comment_view);
		// ADJUST_RESIZE lets the window shrink when the keyboard opens; the dialog spans the full
		// width and wraps its height.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				Handler mHandler = new Handler();
				// Runs 100 ms after dismissal and adds a row only when a user is logged in and the
				// application-wide ifPublish flag is set; the flag is reset at once, so one
				// publish yields one row.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						String userStr = null;

						userStr = NewsApplication.getInstance()
								.getPreferenceController().getAccountUserInfo();
						UserBean mUser = null;
						if (StringUtils.isNotEmpty(userStr)) {
							try {
								JSONObject response = new JSONObject(userStr);
								mUser = UserBean.parse(response);
							} catch (JSONException e) {
								mUser = null;
								e.printStackTrace();
							}
						}
						if (mUser != null) {
							if (NewsApplication.getInstance().ifPublish) {
								NewsApplication.getInstance().setIfPublish(
										false);
								// The posted text is read back from the dialog. Replies to a
								// ReplyBean get a prefix with that publisher's name, and replies
								// to the top comment keep the text as typed.
								String content = ((DialogCommentReply) dialog)
										.postContent();
								ReplyBean reply = new ReplyBean();
								if (obj instanceof Integer) {
									reply.setContent(content);
								} else {
									if (obj instanceof ReplyBean) {
										content = "\u56de\u590d"
												+ ((ReplyBean) obj)
														.getPublisherName()
												+ "\uff1a"
												+ content;
										reply.setContent(content);
									}

								}
								reply.setPublisherName(mUser.getNickName());
								reply.setPublisherId(mUser.getId());
								reply.setPublisherIcon(mUser.getHeaderIcon());

								// Stored in seconds, the same unit bindBody expects from
								// createTime.
								reply.setCreateTime(System.currentTimeMillis() / 1000);
								// Article id 0 marks the row as local, and the item click handler
								// skips such rows.
								reply.setArticleId(0);
								newsList.add(reply);
								mAdapter.setList(newsList);
								// A size of 1 after adding means the list was empty and the reply
								// header has not been added yet, so it is added now.
								if (newsList.size() == 1) {
									mListView.addHeaderView(replyHeader);
								}
							}
						}
					}
				}, 100);
			}
		});
		dialog.show();
	}

	@Override
	protected String getPageName() {
		return "NoticeDetailActivity";
	}
}
