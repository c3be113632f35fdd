/*
 * A page that has only the account title bar: it sets the title text, and its back button closes
 * it.
 */
package com.gallador.mobile.topnews.express.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallador.mobile.topnews.express.R;
import com.gallador.mobile.topnews.express.ui.BaseActivity;

/**
 * 更多应用
 */
public class MoreAppListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the title bar layout is set, so the page has no body content.
        setContentView(R.layout.account_title_bar);
        ((TextView) findViewById(R.id.title)).setText("更多应用");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected String getPageName() {
        return "MoreAppListActivity";
    }
}
