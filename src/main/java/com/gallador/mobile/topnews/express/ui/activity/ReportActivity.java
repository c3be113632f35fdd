/*
 * Lets the user report the news item passed in the intent under "news". Picking one of four radio
 * reasons, or typing text, enables the top action button, and tapping it sends the report through
 * UserApi. onClick and the text watcher share checkType and iscomment, and remoteData only runs
 * while iscomment is true. If "ok" comes back as "true", it logs the item's source fields through
 * UmengListener, shows a toast and closes; otherwise it shows the server message. Both the success
 * and error listeners dismiss the progress dialog opened before the request.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.api.UserApi;
import com.gallador.mobile.topnews.express.api.bean.NewsBean;
import com.gallador.mobile.topnews.express.dialog.DialogProgress;
import com.gallador.mobile.topnews.express.listener.UmengListener;
import com.gallador.mobile.topnews.express.ui.BaseActivity;
import com.gallador.mobile.topnews.express.utils.JSONUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 举报文章页面
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {

    TextView mTitle;
    Button mAction;
    RadioButton mButton1, mButton2, mButton3, mButton4;
    TextView mContent;

    NewsBean mNewsBase;
    DialogProgress mProgress;

    /**
     * Reason code sent with the report: 20, 21 and 22 for the first three radio buttons and 29 for
     * the fourth. It stays 0 until a radio button is clicked, and submission is blocked until then
     * because iscomment is false.
     */
    int checkType = 0;//举报类型
    /**
     * Gate for the action button, set by the radio handlers and by the text watcher. The button's
     * text colour is switched alongside it to show the state.
     */
    boolean iscomment = false;//是否可提交

    UmengListener umengListener;
    HashMap<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        // Read before initView so that remoteData can later use its id and source fields; the cast
        // expects a NewsBean under this key.
        mNewsBase = (NewsBean) getIntent().getSerializableExtra("news");

        initView();
    }

    private void initView() {
        TextView mBack = (TextView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("举报文章问题");
        mTitle.setVisibility(View.VISIBLE);

        mAction = (Button) findViewById(R.id.top_more_title);
        mAction.setOnClickListener(this);

        mButton1 = (RadioButton) findViewById(R.id.radio1);
        mButton2 = (RadioButton) findViewById(R.id.radio2);
        mButton3 = (RadioButton) findViewById(R.id.radio3);
        mButton4 = (RadioButton) findViewById(R.id.radio4);
        mContent = (TextView) findViewById(R.id.content);

        mButton1.setOnClickListener(this);
        mButton2.setOnClickListener(this);
        mButton3.setOnClickListener(this);
        mButton4.setOnClickListener(this);

        mContent.addTextChangedListener(textWatcher);


        // Same view id as mAction, so this resolves to the same button and sets the same listener
        // on it.
        Button comment = (Button) findViewById(R.id.top_more_title);
        comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.top_more_title:
                // Taps before a reason is ready do nothing; for example, after choosing the fourth
                // radio with an empty text box, iscomment is false and no request is sent.
                if (iscomment) {
                    remoteData();
                }
                break;
            case R.id.radio1:
                checkType = 20;
                iscomment = true;
                // The first three reasons need no text, so the box is hidden and submission is
                // enabled at once; any text already typed is still sent by remoteData.
                mContent.setVisibility(View.GONE);
                mAction.setTextColor(getResources().getColor(R.color.detail_action_write_comment_text));
                break;
            case R.id.radio2:
                checkType = 21;
                iscomment = true;
                mContent.setVisibility(View.GONE);
                mAction.setTextColor(getResources().getColor(R.color.detail_action_write_comment_text));
                break;
            case R.id.radio3:
                checkType = 22;
                iscomment = true;
                mContent.setVisibility(View.GONE);
                mAction.setTextColor(getResources().getColor(R.color.detail_action_write_comment_text));
                break;
            // The fourth reason needs a description, so the text box is shown and submission stays
            // disabled until the text watcher sees at least one character.
            case R.id.radio4:
                checkType = 29;
                iscomment = false;
                mContent.setVisibility(View.VISIBLE);
                mAction.setTextColor(getResources().getColor(R.color.detail_title_text_color));
                break;
            default:
                break;
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty text enables submission and an empty box disables it, whichever radio
            // button is checked; for example, typing one character and deleting it leaves
            // iscomment false.
            if (s.length() >= 1) {
                iscomment = true;
                mAction.setTextColor(getResources().getColor(R.color.detail_action_write_comment_text));
            } else {
                iscomment = false;
                mAction.setTextColor(getResources().getColor(R.color.detail_title_text_color));
            }
        }
    };

    private void remoteData() {
        mProgress = DialogProgress.show(ReportActivity.this, "提交中...");
        Response.Listener<JSONObject> sucessListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Success means the string "true" under "ok"; a missing key gives the empty
                // default and falls to the failure branch.
                if (JSONUtils.getString(response, "ok", "").equals("true")) {
                    umengListener = new UmengListener();
                    map = new HashMap<String, String>();
                    map.put("FromName", mNewsBase.getFromName());
                    map.put("PlatformId", mNewsBase.getPlatformId() + "");
                    map.put("PlatformName", mNewsBase.getPlatformName());
                    // Reports the item's source name, platform id and platform name as event
                    // attributes before the page closes.
                    umengListener.accusingListener(ReportActivity.this, map);
                    try {
                        Toast.makeText(ReportActivity.this, "提交成功!", Toast.LENGTH_SHORT).show();
                        finish();
                    } catch (Exception e) {
                        Toast.makeText(ReportActivity.this, "数据格式错误!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ReportActivity.this, "请求失败，" + JSONUtils.getString(response, "msg", ""), Toast.LENGTH_SHORT).show();
                }
                mProgress.dismiss();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ReportActivity.this, "请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
                mProgress.dismiss();
            }
        };

        // Sends the news id, a fixed 1, the reason code and the current text box content, even
        // when the box is hidden.
        UserApi.UserReportAccusation(mNewsBase.getNewsId(), 1, checkType, mContent.getText().toString(), sucessListener, errorListener);
    }

    @Override
    protected String getPageName() {
        return "ReportActivity";
    }

}
