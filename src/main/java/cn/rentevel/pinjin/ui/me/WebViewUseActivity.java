/*
 * Shows a web page inside the activity under a toolbar title, taking both the page address and the
 * title from the launching intent's extras. initView must run before setListener and processLogic,
 * because both use the views it looks up. The page is loaded only at the end of processLogic,
 * after the WebView client and the JavaScript setting are already in place.
 */
package cn.rentevel.pinjin.ui.me;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseActivity;
import cn.rentevel.pinjin.utils.CommonUtil;

/**
 * 网页：标题和地址来自 extras "title" 和 "url"
 */
public class WebViewUseActivity extends BaseActivity {
    private ActionBar actionBar;
    private TextView tvToolBar;
    private Toolbar toolbar;
    private WebView webview;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_view);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        webview = getViewById(R.id.webview);
    }

    @Override
    protected void setListener() {
        //链接在本页面内打开
        webview.setWebViewClient(new WebViewClient());
        // Pages that need scripts would not run them without this setting, because WebView starts
        // with JavaScript turned off.
        webview.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Only the TextView inside the toolbar shows the title; the action bar's own title is
        // blanked below so the two are not both drawn.
        tvToolBar.setText(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the title and up-arrow setup is skipped in that
        // case.
        if (null != actionBar) {
            //去除默认Title显示
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The up arrow closes this screen instead of navigating to a parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.status_bar_color));
        webview.loadUrl(getIntent().getStringExtra("url"));
    }
}
