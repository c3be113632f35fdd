/*
 * Shows the personal center screen: a title, an action row, the user's nickname and avatar.
 * onCreate finds the views and builds the image display options, and onResume rebuilds the user
 * part from the account JSON in preferences each time the screen returns, so a login or logout
 * made elsewhere shows up here. With no stored user, or one whose token type is "0", the row leads
 * to mobile login and a placeholder avatar is shown. Otherwise it leads to account settings and
 * shows the nickname and the avatar loaded through Universal Image Loader. Both branches reset
 * NewsApplication.sRefershLogin to false.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.gallador.mobile.topnews.express.NewsApplication;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.bean.UserBean;
import com.gallador.mobile.topnews.express.assistant.ActivityJumpControl;
import com.gallador.mobile.topnews.express.ui.BaseActivity;
import com.gallador.mobile.topnews.express.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileDetailActivity extends BaseActivity implements View.OnClickListener {
    TextView mTitle;
    TextView mAction;
    TextView action_text;
    TextView name_view;
    ImageView user_avatar;
    /**
     * Shared Universal Image Loader instance, used only for the avatar.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    LinearLayout action_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_usercenter);
        initView();
        // Images are cached in memory and on disk and decoded as RGB_565, which takes 2 bytes per
        // pixel instead of 4 for ARGB_8888. resetViewBeforeLoading clears the old image first, and
        // new images fade in over 100 ms.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(100))//淡入
                .build();
    }

    private void initView() {
        TextView mBack = (TextView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("个人中心");
        mTitle.setVisibility(View.VISIBLE);
        mAction = (TextView) findViewById(R.id.top_more_title);
        mAction.setVisibility(View.GONE);
        mAction.setOnClickListener(this);
        action_layout = (LinearLayout) findViewById(R.id.action_layout);
        // onResume always runs after onCreate and replaces this listener, so the row's click
        // target depends on the login state read there.
        action_layout.setOnClickListener(this);
        action_text = (TextView) findViewById(R.id.action_text);
        name_view = (TextView) findViewById(R.id.name_view);
        user_avatar = (ImageView) findViewById(R.id.user_avatar);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.action_layout:
                ActivityJumpControl.getInstance(this).gotoAccountActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String userStr = NewsApplication.getInstance().getPreferenceController()
                .getAccountUserInfo();
        // Stays null when no user string is stored or the JSON fails to parse, and both cases are
        // shown as logged out.
        UserBean mUser = null;
        if (StringUtils.isNotEmpty(userStr)) {
            JSONObject response;
            try {
                response = new JSONObject(userStr);
                mUser = UserBean.parse(response);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // token type "0" means the user is not logged in
        if (mUser == null || mUser.getTokenType().equals("0")) {
            // Replaced on every resume, so the row follows the current login state rather than the
            // state when the screen was created.
            action_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityJumpControl.getInstance(ProfileDetailActivity.this).gotoLoginMobileActivity();
                }
            });
            user_avatar.setImageResource(R.drawable.user_subscribe);
            user_avatar.setBackgroundResource(R.drawable.user_subscribe);
            action_text.setText("去登陆");
            name_view.setText("");
            NewsApplication.sRefershLogin = false;
        } else {
            action_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityJumpControl.getInstance(ProfileDetailActivity.this).gotoAccountActivity();
                }
            });
            action_text.setText("设置");
            name_view.setText(mUser.getNickName());
            // Without a header icon URL the placeholder is used as both image and background, the
            // same as the logged-out look.
            if (StringUtils.isEmpty(mUser.getHeaderIcon())) {
                user_avatar.setImageResource(R.drawable.user_subscribe);
                user_avatar.setBackgroundResource(R.drawable.user_subscribe);
            } else {


                // All four loading callbacks are empty, so what appears depends only on the
                // options; with resetViewBeforeLoading a failed load leaves the view empty.
                imageLoader.displayImage(mUser.getHeaderIcon(), user_avatar, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
            NewsApplication.sRefershLogin = false;
        }

    }

    @Override
    protected String getPageName() {
        return null;
    }
}
