/*
 * Handles the registration step: the user enters a verification code and a password for the phone
 * number saved in preferences. onClick checks both fields, shows a progress dialog and calls
 * submit. Subclasses override getTitleText, submit and getPageName to reuse the screen and checks,
 * and rely on isOk and errorListener to close the dialog. After a successful registration, the
 * returned loginUserInfo is stored the same way as a mobile login and the screen closes.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.UserApi;
import com.gallador.mobile.topnews.express.controller.PreferenceController;
import com.gallador.mobile.topnews.express.dialog.DialogProgress;
import com.gallador.mobile.topnews.express.ui.BaseActivity;
import com.gallador.mobile.topnews.express.ui.fragment.ProfileFragment;
import com.gallador.mobile.topnews.express.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：输入验证码和密码，注册成功即登录
 */
public class MobileCodePwdActivity extends BaseActivity implements View.OnClickListener {

    EditText mCode, mPwd;
    String mMobile;
    /**
     * Created for each submit in onClick. isOk and errorListener dismiss it, so every response
     * path must go through one of them.
     */
    DialogProgress mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_code_pwd);
        ((TextView) findViewById(R.id.title)).setText(getTitleText());
        findViewById(R.id.back).setOnClickListener(this);
        Button submit = (Button) findViewById(R.id.submit_btn);
        submit.setText(getTitleText());
        submit.setOnClickListener(this);
        // The phone number is read from preferences, not from the intent, so it must already be
        // saved there when this screen opens.
        mMobile = NewsApplication.getInstance().getPreferenceController().getAccountUserPhone();
        ((TextView) findViewById(R.id.mobile_text)).setText("验证码已发送至" + mMobile);
        mCode = (EditText) findViewById(R.id.code_input);
        mPwd = (EditText) findViewById(R.id.password_input);
    }

    /**
     * Used for both the title bar and the submit button; subclasses return their own text.
     */
    protected String getTitleText() {
        return "注册";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
            return;
        }
        String code = mCode.getText().toString().trim();
        String pwd = mPwd.getText().toString().trim();
        // Both values are trimmed first, so input of only spaces counts as empty and no request is
        // sent.
        if (code.length() < 1) {
            Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pwd.length() < 1) {
            Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
            return;
        }
        mProgress = new DialogProgress(this, "提交中...");
        mProgress.show();
        submit(code, pwd);
    }

    protected void submit(String code, String pwd) {
        UserApi.Reg(mMobile, code, pwd, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (isOk(response)) {
                    try {
                        // 与手机号登录一样保存用户信息
                        PreferenceController prefs = NewsApplication.getInstance().getPreferenceController();
                        // An ok response must contain loginUserInfo. If it is missing, the
                        // JSONException is caught after isOk has closed the dialog, and the screen
                        // stays open with no toast.
                        prefs.saveAccountUserInfo(response.getJSONObject("loginUserInfo").toString());
                        prefs.saveLastAccountUserUpdate();
                        prefs.saveAccountUserPhoneInfo(mMobile);
                        // Marks a user-state change for ProfileFragment.
                        ProfileFragment.ifChangeUserState = true;
                        Toast.makeText(MobileCodePwdActivity.this, "注册成功!", Toast.LENGTH_SHORT).show();
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, errorListener);
    }

    boolean isOk(JSONObject response) {
        // Dismisses the progress dialog for every response, ok or not, before judging it. A non-ok
        // answer shows the server's msg, which may be empty.
        mProgress.dismiss();
        if (JSONUtils.getString(response, "ok", "").equals("true")) {
            return true;
        }
        Toast.makeText(this, JSONUtils.getString(response, "msg", ""), Toast.LENGTH_SHORT).show();
        return false;
    }

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mProgress.dismiss();
            Toast.makeText(MobileCodePwdActivity.this, "请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected String getPageName() {
        return "MobileCodePwdActivity";
    }
}
