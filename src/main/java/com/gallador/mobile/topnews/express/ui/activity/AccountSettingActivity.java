/*
 * Lets the logged-in user change their nickname and signature, and log out. The fields are filled
 * from the stored user when the screen is created. Each save calls UserApi, and when the server
 * answers ok "true", UserInfoListener writes the new value into the locally stored account JSON.
 * Successful edits and logout set ProfileFragment.ifChangeUserState. All network failures share
 * one error listener that shows a network toast.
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
import com.gallador.mobile.topnews.express.api.UserApi;
import com.gallador.mobile.topnews.express.api.bean.UserBean;
import com.gallador.mobile.topnews.express.controller.PreferenceController;
import com.gallador.mobile.topnews.express.ui.BaseActivity;
import com.gallador.mobile.topnews.express.ui.fragment.ProfileFragment;
import com.gallador.mobile.topnews.express.utils.JSONUtils;
import com.gallador.mobile.topnews.express.utils.UserStatusUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号设置：修改昵称、签名，退出登录
 */
public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {

    EditText mNickName, mSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        ((TextView) findViewById(R.id.title)).setText("账号设置");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.nickname_btn).setOnClickListener(this);
        findViewById(R.id.signature_btn).setOnClickListener(this);
        findViewById(R.id.logout_btn).setOnClickListener(this);
        mNickName = (EditText) findViewById(R.id.nickname_input);
        mSignature = (EditText) findViewById(R.id.signature_input);
        UserBean user = UserStatusUtil.getUser();
        // With no stored user both fields stay empty.
        if (user != null) {
            mNickName.setText(user.getNickName());
            mSignature.setText(user.getSignature());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.nickname_btn:
                String nickName = mNickName.getText().toString().trim();
                // The check runs after trim, so a nickname of only spaces is rejected. The
                // signature has no such check and may be saved empty.
                if (nickName.length() < 1) {
                    Toast.makeText(this, "请输入昵称！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The key is written into the stored account JSON exactly as given, so it must
                // match that JSON's field name.
                UserApi.UpdateNickName(nickName, new UserInfoListener("Nickname", nickName), errorListener);
                break;
            case R.id.signature_btn:
                String signature = mSignature.getText().toString().trim();
                UserApi.UpdateSignature(signature, new UserInfoListener("Signature", signature), errorListener);
                break;
            case R.id.logout_btn:
                UserApi.Logout(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // 清除本地账号，下次启动重新以游客身份登录
                        NewsApplication.getInstance().getPreferenceController().saveAccountUserInfo("");
                        // Reached only when the logout request succeeds. On a network error the
                        // error listener only toasts, and the local account is kept.
                        ProfileFragment.ifChangeUserState = true;
                        Toast.makeText(AccountSettingActivity.this, "已退出登录", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, errorListener);
                break;
            default:
                break;
        }
    }

    /**
     * 服务器修改成功后，同步修改本地保存的用户信息
     */
    class UserInfoListener implements Response.Listener<JSONObject> {
        /**
         * key is the field name in the stored account JSON; value is the trimmed text that was
         * sent to the server.
         */
        String key, value;

        UserInfoListener(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public void onResponse(JSONObject response) {
            // ok is read as a string, so only the text "true" counts. A missing field reads as ""
            // and fails, and the server's msg is appended to the failure toast.
            if (!JSONUtils.getString(response, "ok", "").equals("true")) {
                Toast.makeText(AccountSettingActivity.this, "修改失败，" + JSONUtils.getString(response, "msg", ""), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                PreferenceController prefs = NewsApplication.getInstance().getPreferenceController();
                // Reads the stored account JSON, changes it and writes it back: the other fields
                // are kept and only key is replaced. If the stored text is not valid JSON, for
                // example empty after logout, the JSONException skips the save and no toast is
                // shown.
                JSONObject user = new JSONObject(prefs.getAccountUserInfo());
                user.put(key, value);
                prefs.saveAccountUserInfo(user.toString());
                ProfileFragment.ifChangeUserState = true;
                Toast.makeText(AccountSettingActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Shared by all three requests; it only toasts and leaves stored data unchanged.
            Toast.makeText(AccountSettingActivity.this, "请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected String getPageName() {
        return "AccountSettingActivity";
    }
}
