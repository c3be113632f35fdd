/*
 * Sends the user on to either mobile login or mobile registration through ActivityJumpControl. Any
 * click on a registered view, back included, finishes this screen.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.assistant.ActivityJumpControl;
import com.gallador.mobile.topnews.express.ui.BaseActivity;

/**
 * 登录入口：手机号登录或注册
 */
public class LoginMianActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_mian);
        ((TextView) findViewById(R.id.title)).setText("登录");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.mobile_login_btn).setOnClickListener(this);
        findViewById(R.id.mobile_register_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mobile_login_btn:
                ActivityJumpControl.getInstance(this).gotoLoginMobileActivity();
                break;
            case R.id.mobile_register_btn:
                ActivityJumpControl.getInstance(this).gotoMobileInputActivity();
                break;
            default:
                break;
        }
        // Reached by every click, so this screen closes after starting the next one and does not
        // stay behind it; back only closes it.
        finish();
    }

    @Override
    protected String getPageName() {
        return "LoginMianActivity";
    }
}
