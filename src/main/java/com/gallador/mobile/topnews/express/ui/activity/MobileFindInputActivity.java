/*
 * Serves as the phone-input step for password recovery, built on MobileInputActivity. checkMobile
 * goes straight to sendCode, and gotoNext opens the reset screen that takes the code and the new
 * password.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import com.gallador.mobile.topnews.express.assistant.ActivityJumpControl;

/**
 * 找回密码：输入已注册的手机号，获取验证码
 */
public class MobileFindInputActivity extends MobileInputActivity {

    @Override
    protected String getTitleText() {
        return "找回密码";
    }

    @Override
    protected void checkMobile(String mobile) {
        sendCode(mobile);
    }

    @Override
    protected void gotoNext() {
        ActivityJumpControl.getInstance(this).gotoMobileCodePwdInputActivity();
    }

    @Override
    protected String getPageName() {
        return "MobileFindInputActivity";
    }
}
