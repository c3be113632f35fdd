/*
 * Registration first step: checks the typed mobile number, saves it in preferences, then shows a
 * progress dialog and calls two requests in a chain. It first asks the server about the number,
 * and only if that answer is ok does it request a verification code. Once the code is sent it
 * opens the next step and closes itself. Both requests share isOk and errorListener, which dismiss
 * the shared mProgress and show a toast when anything fails.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.NewsApi;
import com.gallador.mobile.topnews.express.api.UserApi;
import com.gallador.mobile.topnews.express.assistant.ActivityJumpControl;
import com.gallador.mobile.topnews.express.dialog.DialogProgress;
import com.gallador.mobile.topnews.express.ui.BaseActivity;
import com.gallador.mobile.topnews.express.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 注册：输入手机号，检查未被注册后获取验证码
 */
public class MobileInputActivity extends BaseActivity implements View.OnClickListener {

    EditText mMobile;
    /**
     * Created in onClick before checkMobile starts, because isOk, errorListener and sendCode all
     * dismiss it and would fail on null if a request ran first.
     */
    DialogProgress mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_input);
        ((TextView) findViewById(R.id.title)).setText(getTitleText());
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.next_btn).setOnClickListener(this);
        mMobile = (EditText) findViewById(R.id.mobile_input);
    }

    /**
     * Read once in onCreate for the title bar; protected, so a subclass can return other text.
     */
    protected String getTitleText() {
        return "手机号注册";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
            return;
        }
        String mobile = mMobile.getText().toString().trim();
        // Input is trimmed, then it must be 11 digits, start with 1 and have 3 to 9 as its second
        // digit: "13812345678" passes, "12812345678" fails on the second digit.
        if (!mobile.matches("^1[3456789][0-9]{9}$")) {
            Toast.makeText(this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
            return;
        }
        // 下一步从这里读取手机号，登录页也用它预填
        NewsApplication.getInstance().getPreferenceController().saveAccountUserPhoneInfo(mobile);
        mProgress = new DialogProgress(this, "请稍候...");
        mProgress.show();
        // The progress dialog stays up across both requests; only a failure or the final success
        // dismisses it.
        checkMobile(mobile);
    }

    protected void checkMobile(final String mobile) {
        NewsApi.checkMobileUsed(mobile, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // On a failed answer isOk has already dismissed the dialog and shown the server
                // message, so nothing more is done here.
                if (isOk(response)) {
                    sendCode(mobile);
                }
            }
        }, errorListener);
    }

    protected void sendCode(String mobile) {
        UserApi.IdentifyingCode(mobile, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (isOk(response)) {
                    mProgress.dismiss();
                    Toast.makeText(MobileInputActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    // The next page is opened before finish(), and finishing removes this page
                    // from the back stack.
                    gotoNext();
                    finish();
                }
            }
        }, errorListener);
    }

    protected void gotoNext() {
        ActivityJumpControl.getInstance(this).gotoMobileCodePassWordActivity();
    }

    /**
     * 失败时关闭进度框并提示服务器的信息
     */
    boolean isOk(JSONObject response) {
        // The "ok" field is compared as a string; a missing field gives the default "" and counts
        // as failure.
        if (JSONUtils.getString(response, "ok", "").equals("true")) {
            return true;
        }
        mProgress.dismiss();
        Toast.makeText(this, JSONUtils.getString(response, "msg", ""), Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Shared by both requests: any network error ends the chain, hides the progress and shows a
     * fixed message.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mProgress.dismiss();
            Toast.makeText(MobileInputActivity.this, "请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected String getPageName() {
        return "MobileInputActivity";
    }
}
