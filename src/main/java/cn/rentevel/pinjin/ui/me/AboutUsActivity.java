/*
 * Shows an about screen. The toolbar gets a back arrow that finishes the activity, and the name
 * line shows a fixed label with the installed app's version name from the package manager. Tapping
 * the company line opens WebViewUseActivity with a title and url extra. Status and navigation bars
 * are tinted with the shared status_bar_color resource.
 */
package cn.rentevel.pinjin.ui.me;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseActivity;
import cn.rentevel.pinjin.utils.CommonUtil;
import cn.rentevel.pinjin.utils.XMGTools;

public class AboutUsActivity extends BaseActivity
{
    private TextView tv_company;
    private TextView tv_name;
    private ActionBar actionBar;
    private TextView tvToolBar;
    private Toolbar toolbar;

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_about_us);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        tv_name = getViewById(R.id.tv_name);
        tv_company = getViewById(R.id.tv_company);
    }

    @Override
    protected void setListener()
    {
        // The activity itself is the click listener, so taps on the company line reach the switch
        // in onClick below.
        tv_company.setOnClickListener(this);
        try
        {
            PackageManager manager = this.getPackageManager();
            // Flag 0 asks only for this app's basic package info. Its versionName is placed
            // between the label and the version suffix, so version name 1.2 shows as the label,
            // two spaces, then 1.2 and the suffix. A NameNotFoundException is only printed, and
            // the name line keeps its layout text.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String appVersionName = info.versionName;
            tv_name.setText("示例理财 "+" "+ appVersionName+"版本");
            String debuggable=""+XMGTools.isApkDebugable(this);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState)
    {
        tvToolBar.setText("关于我们");
        // The toolbar must be installed as the action bar before getSupportActionBar can return
        // it. The empty title leaves tv_toolbar_title as the only visible heading.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (null != actionBar)
        {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.status_bar_color));

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_company:
                // WebViewUseActivity takes the page heading from the title extra and the address
                // to load from the url extra.
                Intent intent = new Intent(this, WebViewUseActivity.class);
                intent.putExtra("title", "示例理财");
                intent.putExtra("url", "http://www.company.example/");
                startActivity(intent);
                break;
        }
    }
}
