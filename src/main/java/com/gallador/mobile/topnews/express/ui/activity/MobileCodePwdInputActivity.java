/*
 * Reuses the code-and-password screen for password reset. It keeps the parent's field checks,
 * progress dialog and isOk, but sends UserApi.ReSetPwd instead of registering. On success it opens
 * mobile login and closes; nothing is stored locally, so the user then logs in with the new
 * password.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.gallador.mobile.topnews.express.api.UserApi;
import com.gallador.mobile.topnews.express.assistant.ActivityJumpControl;

import org.json.JSONObject;

/**
 * 找回密码：输入验证码和新密码，重置后回到登录页
 */
public class MobileCodePwdInputActivity extends MobileCodePwdActivity {

    @Override
    protected String getTitleText() {
        return "重置密码";
    }

    @Override
    protected void submit(String code, String pwd) {
        UserApi.ReSetPwd(mMobile, code, pwd, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (isOk(response)) {
                    Toast.makeText(MobileCodePwdInputActivity.this, "密码重置成功", Toast.LENGTH_SHORT).show();
                    ActivityJumpControl.getInstance(MobileCodePwdInputActivity.this).gotoLoginMobileActivity();
                    finish();
                }
            }
        }, errorListener);
    }

    @Override
    protected String getPageName() {
        return "MobileCodePwdInputActivity";
    }
}
