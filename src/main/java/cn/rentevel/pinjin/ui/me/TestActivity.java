/*
 * Shows a screen with a toolbar titled "测试" whose back arrow closes the activity. initView
 * inflates the layout and finds the toolbar, the title text and a list view. processLogic sets the
 * title and installs the toolbar as the action bar.
 */
package cn.rentevel.pinjin.ui.me;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.adapter.PinjinAdapter;
import cn.rentevel.pinjin.base.BaseActivity;
import cn.rentevel.pinjin.bean.PinjinBean;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity {

    private TextView tvToolBar;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private PinjinAdapter pinjinAdapter;
    private ListView lv_pinjin;
    private List<PinjinBean> pinjinList = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_us);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        lv_pinjin = getViewById(R.id.lv_pinjin);

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The title is drawn by this custom TextView. The action bar's own title is blanked below
        // so the two do not both show.
        tvToolBar.setText("测试");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            //去除默认Title显示
            actionBar.setTitle("");
            //让导航按钮显示出来
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon enabled above just closes this activity, going back to the
                // screen that started it.
                finish();
            }
        });

    }
}
