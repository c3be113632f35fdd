/*
 * Shows and changes app-wide settings held on NewsApplication and its preference controller: night
 * mode, the no-image switch, push, and body font size. It also clears the caches and opens the
 * more-apps page. Each control gets its current value before its listener is attached, so filling
 * the form writes nothing back.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.assistant.ActivityJumpControl;
import com.gallador.mobile.topnews.express.theme.AppTheme;
import com.gallador.mobile.topnews.express.ui.BaseThemedActivity;

/**
 * 设置：夜间模式、无图模式、推送、正文字号、清除缓存
 */
public class SettingActivity extends BaseThemedActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /** 正文字号（像素）及其选项 */
    static final int[] FONT_SIZES = {15, 18, 21, 24};
    /**
     * Parallel to FONT_SIZES by index: font_middle is at index 1 and pairs with 18.
     */
    static final int[] FONT_IDS = {R.id.font_small, R.id.font_middle, R.id.font_big, R.id.font_large};

    /**
     * Taken when the activity is constructed; every handler reads and writes settings through it.
     */
    NewsApplication mApp = NewsApplication.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.title)).setText("设置");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.clear_cache).setOnClickListener(this);
        findViewById(R.id.more_app).setOnClickListener(this);
        initCheck(R.id.night_check, mApp.isNightModel);
        // picMode 为 true 时非WiFi也加载图片，无图模式即其反面
        initCheck(R.id.pic_check, !mApp.picMode);
        initCheck(R.id.push_check, mApp.pushMode);
        RadioGroup font = (RadioGroup) findViewById(R.id.font_group);
        // Checks the button whose size equals the stored one; a stored size outside the four
        // leaves no button checked.
        for (int i = 0; i < FONT_SIZES.length; i++) {
            if (FONT_SIZES[i] == mApp.getPreferenceController().getContentFontSize()) {
                font.check(FONT_IDS[i]);
            }
        }
        font.setOnCheckedChangeListener(this);
    }

    /**
     * setChecked runs before the listener is set, so the initial value does not fire
     * onCheckedChanged.
     */
    private void initCheck(int id, boolean checked) {
        CheckBox box = (CheckBox) findViewById(id);
        box.setChecked(checked);
        box.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (button.getId()) {
            case R.id.night_check:
                // The flag is stored first, then the application night state is set up again, then
                // the theme switches to DARK or LIGHT.
                mApp.setDayNightModel(isChecked);
                mApp.initDayNightModel();
                mApp.getAppTheme().switchTheme(isChecked ? AppTheme.ThemeMode.DARK : AppTheme.ThemeMode.LIGHT);
                break;
            case R.id.pic_check:
                mApp.setPicMode(!isChecked);
                break;
            case R.id.push_check:
                mApp.setPushMode(isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked id back to its size by index: font_big gives 21.
        for (int i = 0; i < FONT_IDS.length; i++) {
            if (FONT_IDS[i] == checkedId) {
                mApp.getPreferenceController().setContentFontSize(FONT_SIZES[i]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.clear_cache:
                // The disc cache is cleared first, then the cache controller's other store; the
                // toast follows either way.
                mApp.getCacheController().clearDiscCache();
                mApp.getCacheController().clear();
                Toast.makeText(this, "缓存已清除", Toast.LENGTH_SHORT).show();
                break;
            case R.id.more_app:
                ActivityJumpControl.getInstance(this).gotoMoreAppActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected String getPageName() {
        return "SettingActivity";
    }
}
