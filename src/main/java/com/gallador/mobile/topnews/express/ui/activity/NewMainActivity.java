/*
 * Runs the app's three-tab home screen: a pager holding news, topic and profile fragments, kept in
 * step with three radio buttons, plus a sliding drawer. onCreate runs a fixed startup sequence:
 * status-bar tint, a server-driven tip dialog, a rate-the-app prompt, pager setup, drawer setup,
 * push toggling, opening content named in push extras, and an update check. Video watch time is
 * tracked through static start and end dates on NewsMainFragment; leaving the news tab or stopping
 * the activity turns them into seconds, reports them and clears both. On API 19 and above the
 * status bar is a colored TextView added to the decor view, repainted on theme events.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.adapter.MainFragmentPagerAdapter;
import com.gallador.mobile.topnews.express.adapter.VideoAdapter;
import com.gallador.mobile.topnews.express.api.NewsApi;
import com.gallador.mobile.topnews.express.api.UserApi;
import com.gallador.mobile.topnews.express.api.bean.NewsBean;
import com.gallador.mobile.topnews.express.api.bean.UserBean;
import com.gallador.mobile.topnews.express.assistant.ActivityJumpControl;
import com.gallador.mobile.topnews.express.common.event.ThemeChangedEvent;
import com.gallador.mobile.topnews.express.config.NewsType;
import com.gallador.mobile.topnews.express.config.OnLineConfigs;
import com.gallador.mobile.topnews.express.listener.UmengListener;
import com.gallador.mobile.topnews.express.slidingmenu.SlidingMenu;
import com.gallador.mobile.topnews.express.ui.BaseFragmentActivity;
import com.gallador.mobile.topnews.express.ui.BaseMainFragment;
import com.gallador.mobile.topnews.express.ui.DrawerView;
import com.gallador.mobile.topnews.express.ui.dialog.MyAndroidDialogBuilder;
import com.gallador.mobile.topnews.express.ui.fragment.NewsMainFragment;
import com.gallador.mobile.topnews.express.ui.fragment.ProfileFragment;
import com.gallador.mobile.topnews.express.ui.fragment.TopicMainFragment;
import com.gallador.mobile.topnews.express.utils.StringUtils;
import com.gallador.mobile.topnews.express.widget.MainViewPager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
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

/**
 * 首页界面
 */
public class NewMainActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Tab indexes double as ViewPager page positions, so they must match the order in which
     * initData adds the fragments.
     */
    public static final int TAB_NEWS = 0;
    public static final int TAB_TOPIC = 1;
    public static final int TAB_USER = 2;

    private MainViewPager viewPager;
    private RadioButton main_tab_news;
    private RadioButton main_tab_topic;
    private RadioButton main_tab_user;

    private View darkView;

    /**
     * Built by initSlidingMenu during onCreate and null before that.
     */
    public SlidingMenu side_drawer;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    private long mExitTime;

    private DrawerView drawerView;

    /**
     * Latest status-bar strip added by initStatusbar; each call adds a new strip and this field
     * keeps only the newest one.
     */
    private TextView textView;

    private ViewGroup view;

    private UmengListener listener;

    /**
     * Scratch map for the tab-click analytics event, rebuilt on every tab click.
     */
    HashMap<String, String> map;

    /**
     * id and mList are filled by the tip-dialog response in checkedUser and read later by that
     * dialog's click handlers when they open PushActivity.
     */
    String id;

    List<NewsBean> mList;

    MyAndroidDialogBuilder builder;

    @Override
    public void onPause() {
        super.onPause();
        // Stops video playback whenever the activity leaves the foreground, so a video does not
        // keep playing behind another screen.
        VideoAdapter.stopPlayer(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework rejects the call
        // once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.activity_newmain);
        // The first tint comes from the persisted dark-mode preference; later changes arrive
        // through onEventMainThread, which reads isNightModel instead.
        if (NewsApplication.getInstance().getPreferenceController().isDarkMode()) {
            initStatusbar(NewMainActivity.this, R.color.immersivemode_night);
        } else {
            initStatusbar(NewMainActivity.this, R.color.content_item_btn_text_color_clicked);
        }
        checkedUser();
        checkMarket();
        // initView must run before initData, because initData uses the viewPager it looks up.
        initView();
        initData();
        // drawerView must exist before onResume, which calls LoadUserInfo on it; onCreate always
        // runs first, so this holds.
        initSlidingMenu();
        if (NewsApplication.getInstance().pushMode) {
            NewsApplication.getInstance().mPushAgent.enable();
        } else {
            NewsApplication.getInstance().mPushAgent.disable();
        }
        BaseRegistrar.getRegistrationId(this);
        // Runs after the pager is set up, so the detail screen opened for a push launch stacks on
        // top of the home screen.
        fromPush();
        check_UM_update();
        // Binds the analytics identity only when a stored user parses, sending the id as a string.
        // Any failure here, including a JSONException from put, is swallowed so startup continues.
        try {
            // 诸葛统计 身份识别绑定接口
            String userStr = NewsApplication.getInstance().getPreferenceController()
                    .getAccountUserInfo();
            UserBean mUser = null;
            if (StringUtils.isNotEmpty(userStr)) {
                try {
                    JSONObject response = new JSONObject(userStr);
                    mUser = UserBean.parse(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (mUser != null) {
                JSONObject personObject = new JSONObject();
                personObject.put("id", "" + mUser.getId());
                personObject.put("nickname", mUser.getNickName());
                ZhugeSDK.getInstance().identify(getApplicationContext(),
                        "" + mUser.getId(),
                        personObject);
            }
        } catch (Exception e) {
        }

    }

    protected void initSlidingMenu() {
        drawerView = new DrawerView(this);
        side_drawer = drawerView.initSlidingMenu();
    }


    /**
     * Reads the stored account JSON for a token, which stays empty when there is no user or the
     * JSON fails to parse. It then asks the server whether to show a tip dialog; network errors
     * are ignored.
     */
    private void checkedUser() {
        String userStr = NewsApplication.getInstance().getPreferenceController()
                .getAccountUserInfo();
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
        String url = "https://v1.api.news.example/ttapi/DialogTips?&token=" + token;

        RequestQueue queue = NewsApplication.getInstance().getDataController().getRequestQueue();
        // With a null body, Volley sends this JsonObjectRequest as a GET, and its callbacks are
        // delivered on the main thread, so the dialog can be built directly in onResponse.
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String ok = response.getString("ok");
                    String msg = response.getString("msg");
                    String type = response.getString("type");
                    String content = response.getString("content");
                    // The dialog shows only when ok is "true", msg is empty and type is "1". A
                    // missing key makes getString throw, and the catch below logs it, so no dialog
                    // appears.
                    if ("true".equals(ok) && "".equals(msg) && "1".equals(type)) {
                        mList = NewsApi.getNewsBeanList(response).getDataList();
                        // The id comes from the first item in the list; an empty list throws here
                        // and the catch absorbs it.
                        id = "" + mList.get(0).getNewsId();
                        builder = MyAndroidDialogBuilder.getInstance(NewMainActivity.this);
                        // A tap on the content and a tap on the confirm button both open
                        // PushActivity with the same list and id; cancel only dismisses.
                        builder.withContent(content).withConfirm_text("查看").withcancel_text("取消").setContentClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(NewMainActivity.this, PushActivity.class);
                                intent.putExtra("mList", (Serializable) mList);
                                intent.putExtra("id", id);
                                startActivity(intent);
                                builder.dismiss();
                            }
                        }).setConfirmClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(NewMainActivity.this, PushActivity.class);
                                intent.putExtra("mList", (Serializable) mList);
                                intent.putExtra("id", id);
                                startActivity(intent);
                                builder.dismiss();
                            }
                        }).setCancelClickListener(new View.OnClickListener() {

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
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        queue.add(request);
    }

    /**
     * The rate prompt is considered only while the user has not accepted and the decline count is
     * below the remote limit. The open counter goes up on each such launch, and the dialog shows
     * when the value before the increment is a multiple of the interval. Example: with an interval
     * of 3, counts 0 and 3 show it and counts 1 and 2 skip it.
     */
    private void checkMarket() {
        if (!NewsApplication.getInstance().getPreferenceController().getOpenAppOK() && NewsApplication.getInstance()
                .getPreferenceController().getOpenAppCanelNum() < OnLineConfigs.getInstance(this).getOpenCannelNum()) {
            if (NewsApplication.getInstance().getPreferenceController().getOpenAppNum() % OnLineConfigs.getInstance(this).getOpenIntervalNum() != 0) {
                NewsApplication.getInstance().getPreferenceController()
                        .setOpenAppNum(NewsApplication.getInstance().getPreferenceController().getOpenAppNum() + 1);
            } else {
                NewsApplication.getInstance().getPreferenceController()
                        .setOpenAppNum(NewsApplication.getInstance().getPreferenceController().getOpenAppNum() + 1);
                final MyAndroidDialogBuilder market = MyAndroidDialogBuilder.getInstance(this);
                // The dialog cannot be cancelled, so the user must press a button, and each button
                // updates its own counter.
                market.setCancelable(false);
                market.withContent("喜欢军事头条就给我们一个好评吧！").withConfirm_text("好的").withcancel_text("残忍拒绝").setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Uri uri = Uri.parse("market://details?id=com.gallador.mobile.topnews.express");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // Acceptance is stored only after startActivity succeeds. When no
                            // market app exists, a toast shows and nothing is stored, so the
                            // prompt can come back.
                            NewsApplication.getInstance().getPreferenceController().setOpenAppOK(true);
                            NewsApplication.getInstance().getPreferenceController().setOpenAppCanelNum(0);
                            NewsApplication.getInstance().getPreferenceController().setOpenAppCanelNum(0);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(NewMainActivity.this, "没有安装app市场，请先安装!", Toast.LENGTH_SHORT).show();
                        }
                        market.dismiss();
                    }
                }).setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each decline adds one; once the count reaches the remote limit, the
                        // outer check stops the prompt for good.
                        int num = NewsApplication.getInstance().getPreferenceController().getOpenAppCanelNum();
                        NewsApplication.getInstance().getPreferenceController().setOpenAppCanelNum((num + 1));
                        market.dismiss();
                    }
                }).show();
            }
        }
    }

    private void fromPush() {
        // The extras are set on launches that come from a push. A normal launch has no "Id", so it
        // defaults to 0 and nothing opens.
        int id = getIntent().getIntExtra("Id", 0);
        String title = getIntent().getStringExtra("Title");
        int type = getIntent().getIntExtra("ContentType", 0);
        if (id > 0) {
            switch (type) {
                case NewsType.News:
                    ActivityJumpControl.getInstance(this).gotoNewsDetail(id, title);
                    break;
                // Topic and Thread both open topic detail; any other content type is ignored.
                case NewsType.Topic:
                    ActivityJumpControl.getInstance(this).gotoTopicDetail(id, title);
                    break;
                case NewsType.Thread:
                    ActivityJumpControl.getInstance(this).gotoTopicDetail(id, title);
                    break;
            }
        }
    }

    private void check_UM_update() {
        // Checks for updates only on Wi-Fi. Auto-popup is turned off so that the listener decides:
        // status 0 shows the update dialog and every other status is ignored.
        UmengUpdateAgent.setUpdateOnlyWifi(true);
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0:
                        UmengUpdateAgent.showUpdateDialog(NewMainActivity.this, updateInfo);
                        break;
                }
            }
        });
    }

    private void initView() {
        darkView = this.findViewById(R.id.darkView);
        viewPager = (MainViewPager) this.findViewById(R.id.my_app_main_viewpager);
        // A limit of 5 is more than the three pages, so all fragments stay alive and keep their
        // state when tabs switch.
        viewPager.setOffscreenPageLimit(5);
        main_tab_news = (RadioButton) this.findViewById(R.id.main_tab_news);
        main_tab_topic = (RadioButton) this.findViewById(R.id.main_tab_topic);
        main_tab_user = (RadioButton) this.findViewById(R.id.main_tab_user);
        main_tab_news.setOnClickListener(this);
        main_tab_topic.setOnClickListener(this);
        main_tab_user.setOnClickListener(this);
        // Keeps the radio buttons in step when the user swipes between pages rather than tapping a
        // tab.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case TAB_NEWS:
                        main_tab_news.setChecked(true);
                        break;
                    case TAB_TOPIC:
                        main_tab_topic.setChecked(true);
                        break;
                    case TAB_USER:
                        main_tab_user.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initData() {
        List<BaseMainFragment> mFragments = new ArrayList<BaseMainFragment>();
        mFragments.add(new NewsMainFragment());
        mFragments.add(new TopicMainFragment());
        mFragments.add(new ProfileFragment());
        // The same list goes to the adapter and to the pager, and its order defines the TAB_
        // constants.
        MainFragmentPagerAdapter adapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
        adapter.setFragmentList(mFragments);
        viewPager.setFragmentList(mFragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_news:
                // Passing false jumps straight to the page without a smooth scroll. Each tab then
                // reports a menu-click event with its name.
                viewPager.setCurrentItem(TAB_NEWS, false);
                listener = new UmengListener();
                map = new HashMap<String, String>();
                map.put("菜单名称", "头条");
                listener.menuClickListener(this, map);
                break;
            case R.id.main_tab_topic:
                // Leaving the news tab stops the video and reports watch time if a session is
                // open. Example: start at 10:00:00.000 and now 10:01:05.500 give 65500 ms, which
                // yields 65 seconds.
                VideoAdapter.stopPlayer(1);
                if (NewsMainFragment.videoStartDate != null && NewsMainFragment.videoEndDate == null) {
                    NewsMainFragment.videoEndDate = new Date(System.currentTimeMillis());
                    int sec = (int) (NewsMainFragment.videoEndDate.getTime() - NewsMainFragment.videoStartDate.getTime()) / 1000;
                    // Both dates are cleared so the same session is not reported again by another
                    // tab click or by onStop.
                    NewsMainFragment.videoStartDate = null;
                    NewsMainFragment.videoEndDate = null;
                    listener = new UmengListener();
                    listener.videoListstayTimeListener(this, sec, null);
                }

                viewPager.setCurrentItem(TAB_TOPIC, false);
                listener = new UmengListener();
                map = new HashMap<String, String>();
                map.put("菜单名称", "话题");
                listener.menuClickListener(this, map);
                break;
            case R.id.main_tab_user:
                VideoAdapter.stopPlayer(1);
                if (NewsMainFragment.videoStartDate != null && NewsMainFragment.videoEndDate == null) {
                    NewsMainFragment.videoEndDate = new Date(System.currentTimeMillis());
                    int sec = (int) (NewsMainFragment.videoEndDate.getTime() - NewsMainFragment.videoStartDate.getTime()) / 1000;
                    NewsMainFragment.videoStartDate = null;
                    NewsMainFragment.videoEndDate = null;
                    listener = new UmengListener();
                    listener.videoListstayTimeListener(this, sec, null);
                }
                viewPager.setCurrentItem(TAB_USER, false);
                // Runs after the page switch, so a login screen it opens stacks above the profile
                // tab.
                isFiristTo();
                listener = new UmengListener();
                map = new HashMap<String, String>();
                map.put("菜单名称", "我的");
                listener.menuClickListener(this, map);
                break;
        }
    }


    /**
     * Clears the first-visit flag before any check, so this runs once no matter the outcome. Only
     * a stored guest user, whose token type is "0", is sent to the login screen; with no stored
     * user nothing happens.
     */
    private void isFiristTo() {
        if (NewsApplication.getInstance().getPreferenceController().getFirstToUser()) {
            // 判断是不是第一次进入“我的页面”
            NewsApplication.getInstance().getPreferenceController().setFirstToUser(false);
            UserBean mUser;
            String userStr = NewsApplication.getInstance().getPreferenceController()
                    .getAccountUserInfo();
            if (StringUtils.isNotEmpty(userStr)) {
                try {
                    JSONObject response = new JSONObject(userStr);
                    mUser = UserBean.parse(response);
                } catch (JSONException e) {
                    mUser = null;
                    e.printStackTrace();
                }
            } else {
                mUser = null;
            }
            if (mUser != null) {
                if (mUser.getTokenType().equals("0")) {//游客登录的话直接跳转登录页面
                    ActivityJumpControl.getInstance(this).gotoLoginMobileActivity();
                }
            }
        }

    }

    /**
     * Exit needs two back presses within 2 seconds. Example: a press at t=0 shows the toast, a
     * second at 1.5 s stops the video and finishes, while a second at 3 s shows the toast again.
     * Menu presses are consumed and do nothing, and true is returned for both keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                VideoAdapter.stopPlayer(1);
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Flushes any open video session, like the tab switch does, so time spent before the app
        // goes to the background is still reported.
        if (NewsMainFragment.videoStartDate != null && NewsMainFragment.videoEndDate == null) {
            NewsMainFragment.videoEndDate = new Date(System.currentTimeMillis());
            int sec = (int) (NewsMainFragment.videoEndDate.getTime() - NewsMainFragment.videoStartDate.getTime()) / 1000;
            NewsMainFragment.videoStartDate = null;
            NewsMainFragment.videoEndDate = null;
            listener = new UmengListener();
            listener.videoListstayTimeListener(this, sec, null);
        }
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
            // Reports user action 2 to the server with no-op callbacks; any exception is swallowed
            // so onStop always completes.
            UserApi.UserAction(2, listener, errorListener);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the drawer's user info on each return, so logins or profile changes made
        // elsewhere show up.
        drawerView.LoadUserInfo();
    }

    @Override
    protected String getPageTag() {
        return "NewMainActivity";
    }

    @Override
    public void onEventMainThread(ThemeChangedEvent mThemeChangedEvent) {
        super.onEventMainThread(mThemeChangedEvent);
        // Status-bar tint changes only on API 19 and above, matching the check in initStatusbar.
        // darkView uses setBackground from API 16 and the older setBackgroundDrawable below that.
        if (!NewsApplication.getInstance().isNightModel) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (Build.VERSION.SDK_INT >= 19) {
                    initStatusbar(NewMainActivity.this, R.color.content_item_btn_text_color_clicked);
                }
                darkView.setBackground(getResources().getDrawable(R.color.darkView));
            } else {
                darkView.setBackgroundDrawable(getResources().getDrawable(R.color.darkView));
            }
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                initStatusbar(NewMainActivity.this, R.color.immersivemode_night);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                darkView.setBackground(getResources().getDrawable(R.color.darkView_night));
            } else {
                darkView.setBackgroundDrawable(getResources().getDrawable(R.color.darkView_night));
            }
        }
    }

    /**
     * Makes the status and navigation bars translucent so content draws under them, then adds a
     * TextView of status-bar height, in the given color, to the decor view. Below API 19 nothing
     * changes and textView stays null.
     */
    public void initStatusbar(Context context, int statusbar_bg) {
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = ((Activity) context).getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            view = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            LinearLayout.LayoutParams lParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            getStatusBarHeight());
            textView = new TextView(this);
            textView.setBackgroundResource(statusbar_bg);
            textView.setLayoutParams(lParams);
            view.addView(textView);
        }
    }

    /**
     * Finds the status-bar height resource id by reflection on the internal dimen class. Any
     * failure returns 0, which gives a zero-height strip.
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Alpha 0 leaves the strip fully opaque and 1 makes it invisible. This requires initStatusbar
     * to have created the strip, which only happens on API 19 and above.
     */
    public void changeStatusBarColor(float alpha) {
        this.textView.setAlpha(1 - alpha);
    }

}
