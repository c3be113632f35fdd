/*
 * Login screen that signs a user in either with a mobile number and password or through QQ, Weixin
 * or Weibo authorization, then saves the returned account to preferences and closes itself.
 * onCreate binds the views and registers a QQ single-sign-on handler, and onClick routes each
 * button. The phone path validates the fields and calls remoteData. The platform buttons run SDK
 * authorization, whose callbacks fill the shared pid, ptoken, pnickname and picon fields and pass
 * them to saveUser. Both remoteData and saveUser send a request with listener pairs and treat a
 * response as success only when its ok field is the string "true". onActivityResult hands SDK
 * results back to the Tencent and Umeng listeners that started each authorization.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.NewsApi;
import com.gallador.mobile.topnews.express.api.UserApi;
import com.gallador.mobile.topnews.express.api.bean.UserBean;
import com.gallador.mobile.topnews.express.assistant.ActivityJumpControl;
import com.gallador.mobile.topnews.express.dialog.DialogProgress;
import com.gallador.mobile.topnews.express.ui.BaseActivity;
import com.gallador.mobile.topnews.express.ui.dialog.MyAndroidDialogBuilder;
import com.gallador.mobile.topnews.express.ui.fragment.ProfileFragment;
import com.gallador.mobile.topnews.express.utils.JSONUtils;
import com.gallador.mobile.topnews.express.utils.StringUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so every tappable view in the layout registers this instance and
 * onClick dispatches on the view id.
 */
public class LoginMobileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Receives the result of a Tencent QQ login. It is built in initData and also passed to
     * Tencent.handleResultData in onActivityResult, so it stays null until the QQ button has been
     * tapped once in this instance.
     */
    private IUiListener loginListener;
    private IWXAPI mWeixinAPI;
    private UserInfo userInfo;
    /**
     * Second stage of the Tencent QQ flow: after a successful login, loginListener starts a
     * UserInfo request with this listener, and its result triggers saveUser with type 2.
     */
    private IUiListener userInfoListener;
    /**
     * Created anew by initData on every QQ tap; login() and loginListener both depend on it having
     * been set there first.
     */
    private Tencent mTencent;
    /**
     * Shared by the Tencent QQ flow and the Weixin flow. Every callback checks it for null before
     * dismissing, which covers a callback arriving before the dialog was ever created.
     */
    private DialogProgress loginDialog;
    /**
     * Set to "all" in initData and passed unchanged to the Tencent login call.
     */
    private String scope;
    /**
     * Scratch identity values written by whichever authorization callback ran last and read when
     * saveUser is called. A key missing from one platform's response leaves the value from any
     * earlier flow in place.
     */
    private String pid, ptoken, pnickname, picon;

    private LinearLayout layout_login_divider, layout_login_platform;
    private ImageView btn_qzone, btn_weixin, btn_weibo;
    EditText mUserName;
    EditText mUserPwd;
    TextView mTitle;
    TextView mAction;
    TextView register;

    /**
     * Created in remoteData when its argument is true and dismissed by both of that method's
     * response listeners.
     */
    DialogProgress mProgress;
    /**
     * Kept in a field so the anonymous confirm listener can dismiss the same dialog it belongs to;
     * each failed validation check reassigns it.
     */
    MyAndroidDialogBuilder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_mobile);
        // Views are bound before the SDK setup, so the remembered phone number is already filled
        // in when the screen first appears.
        initView();
        initConfig();
    }

    private void initConfig() {
        // Registers a QQ SSO handler with the Umeng social SDK as soon as the screen is created;
        // oauthQq registers another handler with different credentials before its own
        // authorization.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "QQ_APP_ID_PLACEHOLDER", "QQ_APP_KEY_PLACEHOLDER");
        qqSsoHandler.addToSocialSDK();
    }

    private void initView() {
        TextView mBack = (TextView) findViewById(R.id.back);
        mBack.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.title);
        // Sets the fixed title text and makes the title view visible.
        mTitle.setText("登录军事快报");
        mTitle.setVisibility(View.VISIBLE);
        mAction = (TextView) findViewById(R.id.top_more_title);
        // Gets this activity as its listener, but onClick has no case for this id, so a tap falls
        // through to default and does nothing.
        mAction.setOnClickListener(this);

        mUserName = (EditText) findViewById(R.id.mobile_input);
        mUserPwd = (EditText) findViewById(R.id.password_input);
        register = (TextView) findViewById(R.id.register);
        btn_qzone = (ImageView) findViewById(R.id.btn_qzone);
        btn_qzone.setOnClickListener(this);
        btn_weixin = (ImageView) findViewById(R.id.btn_weixin);
        btn_weixin.setOnClickListener(this);
        btn_weibo = (ImageView) findViewById(R.id.btn_weibo);
        btn_weibo.setOnClickListener(this);
        register.setOnClickListener(this);
        layout_login_divider = (LinearLayout) findViewById(R.id.layout_login_divider);
        layout_login_platform = (LinearLayout) findViewById(R.id.layout_login_platform);

        // Prefills the mobile field with the number saved after the last successful phone login.
        // An empty value or the literal text "null" counts as nothing stored, and the field is
        // then left blank.
        String mobilephone = NewsApplication.getInstance().getPreferenceController().getAccountUserPhone();
        if (!mobilephone.equals("") && !mobilephone.equals("null")) {
            mUserName.setText(mobilephone);
        }
        TextView forget = (TextView) findViewById(R.id.forget);
        forget.setOnClickListener(this);

        Button mLogin = (Button) findViewById(R.id.login_btn);
        mLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            // initData must run before login, because login reads mTencent, scope and
            // loginListener, and initData creates all three fresh on every tap.
            case R.id.btn_qzone:
                initData();
                login();
                break;
            case R.id.btn_weixin:
                oauthWeixin();
                break;

            case R.id.btn_weibo:
                oauthWeibo();
                break;
            // Navigates to registration and finishes, so this screen does not stay open beneath
            // the next one.
            case R.id.register:
                ActivityJumpControl.getInstance(LoginMobileActivity.this).gotoMobileInputActivity();
                finish();
                break;
            // Opens password recovery and closes this screen in the same way as registration.
            case R.id.forget:
                ActivityJumpControl.getInstance(LoginMobileActivity.this).gotoMobileFindPassWordActivity();
                finish();
                break;
            case R.id.login_btn:
                // The checks run in order and each returns after showing a one-button dialog, so
                // only the first problem found is reported. Because of trim, a field holding only
                // spaces counts as empty.
                if (mUserName.getText().toString().trim().length() < 1) {
                    builder = MyAndroidDialogBuilder.getInstance(LoginMobileActivity.this);
                    builder.withTitle("登录提示")
                            .withContent("请输入用户名！")
                            .setButtonNum(1)
                            .withConfirm_text("确定")
                            .setConfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();
                                }
                            }).show();
                    return;
                }
                // Accepts exactly 11 digits whose first digit is 1 and whose second is 3 to 9. For
                // example, 13812345678 passes, while 12812345678 fails on its second digit and
                // 1381234567 fails with only ten digits.
                if (!mUserName.getText().toString().trim().matches("^1[3456789][0-9]{9}$")) {
                    builder = MyAndroidDialogBuilder.getInstance(LoginMobileActivity.this);
                    builder.withTitle("登录提示")
                            .withContent("请输入正确的手机号!")
                            .setButtonNum(1)
                            .withConfirm_text("确定")
                            .setConfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();
                                }
                            }).show();
                    return;
                }
                // The password is only required to be non-empty after trimming; no length or
                // character rules are applied here.
                if (mUserPwd.getText().toString().trim().length() < 1) {
                    builder = MyAndroidDialogBuilder.getInstance(LoginMobileActivity.this);
                    builder.withTitle("登录提示")
                            .withContent("请输入密码！")
                            .setButtonNum(1)
                            .withConfirm_text("确定")
                            .setConfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();
                                }
                            }).show();
                    return;
                }
                // Passing true makes remoteData create the progress dialog that its listeners
                // later dismiss.
                remoteData(true);
                break;
            default:
                break;
        }
    }

    /**
     * QQ authorization through Umeng: registers a handler, verifies, then fetches platform info
     * and sends it to saveUser with type 1. onStart and onError do nothing; only cancel and
     * completion show a toast.
     */
    private void oauthQq() {
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "QQ_LOGIN_APP_ID_PLACEHOLDER",
                "QQ_LOGIN_APP_KEY_PLACEHOLDER");
        qqSsoHandler.addToSocialSDK();
        NewsApplication.umSocialService_login.doOauthVerify(LoginMobileActivity.this, SHARE_MEDIA.QQ,
                new SocializeListeners.UMAuthListener() {

                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onError(SocializeException e,
                                        SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        Toast.makeText(LoginMobileActivity.this, "授权完成", Toast.LENGTH_SHORT)
                                .show();
                        NewsApplication.umSocialService_login.getPlatformInfo(LoginMobileActivity.this, SHARE_MEDIA.QQ,
                                new SocializeListeners.UMDataListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onComplete(int status, Map<String, Object> info) {
                                        // Only status 200 with a non-null map goes on to saveUser;
                                        // any other result is dropped without a message.
                                        if (status == 200 && info != null) {
                                            StringBuilder sb = new StringBuilder();
                                            Set<String> keys = info.keySet();
                                            for (String key : keys) {
                                                // The openid value fills both the platform id and
                                                // the token that are sent to saveUser.
                                                if ("openid".equals(key.toString())) {
                                                    pid = info.get(key).toString();
                                                    ptoken = info.get(key).toString();
                                                } else if ("screen_name".equals(key.toString())) {
                                                    pnickname = info.get(key).toString();
                                                } else if ("profile_image_url".equals(key
                                                        .toString())) {
                                                    picon = info.get(key).toString();
                                                }
                                            }
                                            // 保存用户信息
                                            saveUser(1, pid, ptoken, pnickname, picon);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Toast.makeText(LoginMobileActivity.this, "授权取消", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * Sina Weibo authorization through Umeng. The start, error and cancel callbacks are empty, so
     * those outcomes show nothing to the user.
     */
    private void oauthWeibo() {
        NewsApplication.umSocialService_login.doOauthVerify(this, SHARE_MEDIA.SINA,
                new SocializeListeners.UMAuthListener() {

                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onError(SocializeException e,
                                        SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        // A missing bundle or an empty uid is treated as failed authorization, and
                        // no platform info is requested.
                        if (value == null || TextUtils.isEmpty(value.getString("uid"))) {
                            Toast.makeText(LoginMobileActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                        } else {
                            NewsApplication.umSocialService_login.getPlatformInfo(LoginMobileActivity.this, SHARE_MEDIA.SINA,
                                    new SocializeListeners.UMDataListener() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onComplete(int status, Map<String, Object> info) {
                                            if (status == 200 && info != null) {
                                                StringBuilder sb = new StringBuilder();
                                                Set<String> keys = info.keySet();
                                                for (String key : keys) {
                                                    sb.append(key + "=" + info.get(key).toString() + "\r\n");
                                                    // Weibo reports its id as uid and supplies a
                                                    // separate access_token, unlike the QQ and Weixin
                                                    // paths, which reuse openid for both.
                                                    if ("uid".equals(key.toString())) {
                                                        pid = info.get(key).toString();
                                                    } else if ("access_token".equals(key.toString())) {
                                                        ptoken = info.get(key).toString();
                                                    } else if ("screen_name".equals(key.toString())) {
                                                        pnickname = info.get(key).toString();
                                                    } else if ("profile_image_url".equals(key.toString())) {
                                                        picon = info.get(key).toString();
                                                    }
                                                }
                                                // Type 3 marks this as the Weibo path for
                                                // NewsApi.PlatformLogin. The toast is shown as soon
                                                // as saveUser returns, without waiting for its
                                                // listeners.
                                                saveUser(3, pid, ptoken, pnickname, picon);
                                                Toast.makeText(LoginMobileActivity.this, "授权成功.", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        }
                    }

                });
    }

    /**
     * 登录用户
     */
    private void remoteData(boolean nouser) {
        // When nouser is true, the progress dialog is created here. Both listeners below dismiss
        // mProgress, so they rely on it having been set by this call or an earlier one.
        if (nouser) {
            mProgress = new DialogProgress(LoginMobileActivity.this, "登录中...");
            mProgress.show();
        }
        com.android.volley.Response.Listener<JSONObject> listener = new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Success needs ok to equal the string "true", a loginUserInfo object that parses,
                // and a user with a positive id and a non-empty token. If ok is "true" but the id
                // or token check fails, no toast is shown and the screen stays open.
                if (JSONUtils.getString(response, "ok", "").equals("true")) {
                    try {
                        // Any exception from parsing or the steps below lands in the catch, which
                        // shows a data-format message instead of closing.
                        UserBean mUser = UserBean.parse(response.getJSONObject("loginUserInfo"));
                        // The raw loginUserInfo JSON is stored as it came back, not the parsed
                        // bean, so later readers get every field the server sent.
                        if (mUser.getId() > 0 && StringUtils.isNotEmpty(mUser.getToken())) {
                            //备份用户信息
                            NewsApplication.getInstance().getPreferenceController()
                                    .saveAccountUserInfo(response.getJSONObject("loginUserInfo").toString());
                            NewsApplication.getInstance().getPreferenceController().saveLastAccountUserUpdate();
                            // Saves the number as typed, without trim; initView reads this value
                            // to prefill the field next time.
                            NewsApplication.getInstance().getPreferenceController()
                                    .saveAccountUserPhoneInfo(mUserName.getText().toString());
                            if (mUser != null) {
                                try {
                                    // Identifies the user to the Zhuge analytics SDK by id and
                                    // nickname. Any exception is swallowed, so an analytics
                                    // problem cannot stop the login from completing.
                                    JSONObject ob = new JSONObject();
                                    ob.put("id", mUser.getId() + "");
                                    ob.put("nickname", mUser.getNickName());
                                    ZhugeSDK.getInstance().identify(getApplicationContext(), mUser.getId() + "", ob);
                                } catch (Exception e) {
                                }
                            }
                            Toast.makeText(LoginMobileActivity.this, "用户登录成功!", Toast.LENGTH_SHORT)
                                    .show();
                            // Raises ProfileFragment's static flag and clears the third-party
                            // flag, which marks this as a phone login, before the screen closes.
                            ProfileFragment.ifChangeUserState = true;
                            NewsApplication.getInstance().ifThirdPlatLogin = false;
                            LoginMobileActivity.this.finish();
                        }
                    } catch (Exception e) {
                        Toast.makeText(LoginMobileActivity.this, "数据格式错误!", Toast.LENGTH_SHORT)
                                .show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(LoginMobileActivity.this, "登录失败，" + JSONUtils.getString(response, "msg", ""), Toast.LENGTH_SHORT)
                            .show();
                }
                // Runs after both branches, including the format-error path, so the dialog closes
                // whatever the server answered.
                mProgress.dismiss();
            }
        };
        // A network failure dismisses the dialog and shows a generic connectivity message; there
        // is no retry.
        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgress.dismiss();
                Toast.makeText(LoginMobileActivity.this, "请求失败，请检查你的网络", Toast.LENGTH_SHORT)
                        .show();
            }
        };

        // The trimmed values are replaced by their URL-encoded forms. For example, a password of a
        // b&c is sent as a+b%26c. Java requires every runtime to support UTF-8, so the catch
        // branch is not expected to run.
        String phone = mUserName.getText().toString().trim();
        String password = mUserPwd.getText().toString().trim();
        try {
            phone = URLEncoder.encode(mUserName.getText().toString().trim(), "utf-8");
            password = URLEncoder.encode(mUserPwd.getText().toString().trim(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        // The request is sent with the encoded phone and password; the listeners above handle its
        // result.
        UserApi.UserLogin(phone, password, listener, errorListener);
    }

    /**
     * 保存用户信息
     */
    private void saveUser(int ptype, final String pid, final String ptoken, final String pnickname, final String picon) {
        // Shared by all platform flows. ptype tells the server where pid and ptoken came from:
        // callers pass 1 for Weixin and the Umeng QQ path, 2 for the Tencent QQ path, and 3 for
        // Weibo. The parameters shadow the same-named fields, so the request uses the values held
        // at call time.
        com.android.volley.Response.Listener<JSONObject> listener = new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (JSONUtils.getString(response, "ok", "").equals("true")) {
                    try {
                        UserBean mUser = UserBean.parse(response.getJSONObject("loginUserInfo"));
                        // Unlike remoteData, this listener finishes the screen whenever ok is
                        // "true", even when the id or token check fails and nothing is saved. A
                        // JSONException only prints its stack trace and leaves the screen open.
                        if (mUser.getId() > 0 && StringUtils.isNotEmpty(mUser.getToken())) {
                            //备份用户信息
                            NewsApplication.getInstance().getPreferenceController()
                                    .saveAccountUserInfo(response.getJSONObject("loginUserInfo").toString());
                            NewsApplication.getInstance().getPreferenceController().saveLastAccountUserUpdate();
                            // The stored phone comes from the mobile input field, which on this
                            // path may be empty or still hold a number from an earlier phone
                            // login.
                            NewsApplication.getInstance().getPreferenceController()
                                    .saveAccountUserPhoneInfo(mUserName.getText().toString());
                        }
                        // Marks the session as a third-party login, the opposite of what
                        // remoteData sets, and raises ProfileFragment's flag before closing.
                        NewsApplication.getInstance().ifThirdPlatLogin = true;
                        ProfileFragment.ifChangeUserState = true;
                        LoginMobileActivity.this.finish();
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(LoginMobileActivity.this, "登录失败，" + JSONUtils.getString(response, "msg", ""), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        };
        // Any Volley error, whatever its cause, shows the same request-timeout message and leaves
        // the screen open.
        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LoginMobileActivity.this, "请求超时", Toast.LENGTH_SHORT)
                        .show();
            }
        };
        // Sends the platform type together with the id, token, nickname and avatar URL exactly as
        // received; none of them is URL-encoded here, unlike in remoteData.
        NewsApi.PlatformLogin(ptype, pid, ptoken, pnickname, picon, listener, errorListener);
    }

    @Override
    protected String getPageName() {
        // Supplies BaseActivity with a fixed name for this page.
        return "LoginMobileActivity";
    }

    // 调用SDK已经封装好的接口
    private void login() {
        // Starts Tencent's login with the scope set in initData; its result comes back through
        // onActivityResult to loginListener.
        mTencent.login(this, scope, loginListener);
    }

    // 登录之后向SDK传入回调接口
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10100 with result code 10101 is passed to Tencent.handleResultData together
        // with loginListener. The null check covers a result that arrives when initData has not
        // run in this instance.
        if (requestCode == 10100) {
            if (resultCode == 10101) {
                if (loginListener != null) {
                    Tencent.handleResultData(data, loginListener);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
        // Every result, including 10100, is also offered to any Umeng SSO handler registered for
        // its request code, so Umeng-driven authorizations receive their data.
        UMSsoHandler ssoHandler = NewsApplication.umSocialService_login.getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void initData() {
        // Builds a new Tencent instance and new listeners on each QQ tap, replacing those from
        // earlier taps.
        mTencent = Tencent.createInstance("QQ_LOGIN_APP_ID_PLACEHOLDER", this);
        scope = "all";
        // The dialog is shown before login starts; each loginListener callback dismisses it, and
        // completion dismisses it before checking the response.
        loginDialog = new DialogProgress(this, "正在授权，请稍等...");
        loginDialog.show();

        loginListener = new IUiListener() {
            public void onError(UiError e) {
                if (loginDialog != null)
                    loginDialog.dismiss();
                Toast.makeText(LoginMobileActivity.this, "授权错误",
                        Toast.LENGTH_SHORT).show();
            }

            public void onComplete(Object response) {
                if (loginDialog != null)
                    loginDialog.dismiss();
                // A null response returns right after the dialog is dismissed, with no message.
                if (null == response) {
                    return;
                }
                try {
                    JSONObject jo = (JSONObject) response;
                    // Only ret 0 continues. openid, access_token and expires_in are set on
                    // mTencent so the UserInfo call below carries the session. Any other ret
                    // value, or any exception while reading the JSON, ends silently.
                    int ret = jo.getInt("ret");
                    if (ret == 0) {
                        Toast.makeText(LoginMobileActivity.this, "授权成功",
                                Toast.LENGTH_LONG).show();
                        pid = jo.getString("openid");
                        ptoken = jo.getString("access_token");
                        String expires = jo.getString("expires_in");
                        mTencent.setOpenId(pid);
                        mTencent.setAccessToken(ptoken, expires);
                        userInfo = new UserInfo(LoginMobileActivity.this, mTencent.getQQToken());
                        // Chains into userInfoListener, which finishes the login through saveUser.
                        userInfo.getUserInfo(userInfoListener);
                    }
                } catch (Exception e) {

                }
            }

            public void onCancel() {
                if (loginDialog != null)
                    loginDialog.dismiss();
                Toast.makeText(LoginMobileActivity.this, "授权取消", Toast.LENGTH_SHORT)
                        .show();
            }

        };

        userInfoListener = new IUiListener() {
            public void onError(UiError e) {

            }

            public void onComplete(final Object response) {
                if (null != response) {
                    JSONObject jo = (JSONObject) response;
                    // A missing nickname or figureurl_qq_2 becomes an empty string, while pid and
                    // ptoken still hold the values set by loginListener.
                    pnickname = JSONUtils.getString(jo, "nickname", "");
                    picon = JSONUtils.getString(jo, "figureurl_qq_2", "");
                    // Type 2 separates this Tencent SDK path from the Umeng QQ path in oauthQq,
                    // which sends type 1.
                    saveUser(2, pid, ptoken, pnickname, picon);
                }
            }

            public void onCancel() {

            }
        };
    }

    /**
     * Registers the Weixin handler on each tap, then authorizes through Umeng. The progress dialog
     * opens in onStart and closes on error, on cancel, or on completion before platform info is
     * requested.
     */
    private void oauthWeixin() {
        UMWXHandler wxHandler = new UMWXHandler(this, "WEIXIN_APP_ID_PLACEHOLDER", "WEIXIN_APP_SECRET_PLACEHOLDER");
        wxHandler.addToSocialSDK();
        NewsApplication.umSocialService_login.doOauthVerify(LoginMobileActivity.this, SHARE_MEDIA.WEIXIN,
                new SocializeListeners.UMAuthListener() {

                    @Override
                    public void onStart(final SHARE_MEDIA platform) {
                        loginDialog = new DialogProgress(LoginMobileActivity.this, "正在授权，请稍等...");
                        loginDialog.show();
                    }

                    @Override
                    public void onError(final SocializeException e, final SHARE_MEDIA platform) {
                        if (loginDialog != null)
                            loginDialog.dismiss();
                        Toast.makeText(LoginMobileActivity.this, "授权错误",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        if (loginDialog != null)
                            loginDialog.dismiss();
                        //获取相关授权信息或者用户信息
                        NewsApplication.umSocialService_login.getPlatformInfo(LoginMobileActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {

                            @Override
                            public void onStart() {
                                // Shown when the platform info request starts, after the
                                // authorization dialog has already closed.
                                Toast.makeText(LoginMobileActivity.this, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete(int status, Map<String, Object> info) {
                                if (status == 200 && info != null) {
                                    StringBuilder sb = new StringBuilder();
                                    Set<String> keys = info.keySet();
                                    for (String key : keys) {
                                        sb.append(key + "=" + info.get(key).toString() + "\r\n");
                                        // As in oauthQq, openid fills both the platform id and the
                                        // token, while nickname and headimgurl supply the display
                                        // name and avatar.
                                        if ("openid".equals(key.toString())) {
                                            pid = info.get(key).toString();
                                            ptoken = info.get(key).toString();
                                        } else if ("nickname".equals(key.toString())) {
                                            pnickname = info.get(key).toString();
                                        } else if ("headimgurl".equals(key.toString())) {
                                            picon = info.get(key).toString();
                                        }
                                    }
                                    // Type 1 marks the Weixin path, the same value oauthQq sends.
                                    saveUser(1, pid, ptoken, pnickname, picon);
                                }
                                else {
                                    // A non-200 status or a null map is only logged under the tag
                                    // TestData; the user sees no message, and the screen stays
                                    // open.
                                    Log.d("TestData", "发生错误：" + status);
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        if (loginDialog != null)
                            loginDialog.dismiss();
                        Toast.makeText(LoginMobileActivity.this, "授权取消", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }
}
