/*
 * Lets the user pick one of two sex values and sends the choice back to the calling screen as an
 * activity result. initView finds the toolbar, the two clickable rows and their check images.
 * setListener wires the rows to onClick and shows only the check that matches the incoming "sex"
 * extra. processLogic sets up the toolbar and the bar colors. A tap on a row puts the matching
 * value in the "sex" extra, sets result code 102 and closes the screen.
 */
package cn.rentevel.pinjin.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseActivity;
import cn.rentevel.pinjin.utils.CommonUtil;

public class SelectSexActivity extends BaseActivity {

    private TextView tvToolBar;
    private Toolbar toolbar;
    private LinearLayout boy_ll;
    private LinearLayout girl_ll;
    private ImageView boy_img;
    private ImageView girl_img;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_sex);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        boy_img = getViewById(R.id.boy_img);
        girl_img = getViewById(R.id.gril_img);
        boy_ll = getViewById(R.id.boy_ll);
        girl_ll = getViewById(R.id.girl_ll);
    }

    @Override
    protected void setListener() {
        boy_ll.setOnClickListener(this);
        girl_ll.setOnClickListener(this);

        // The current value arrives in the "sex" extra. With no extras at all, both check images
        // are hidden, so nothing looks selected.
        Bundle bundle = getIntent().getExtras();
        if (getIntent().getExtras() == null) {
            girl_img.setVisibility(View.GONE);
            boy_img.setVisibility(View.GONE);
        } else {
            // "男" hides only the girl check and "女" hides only the boy check. Any other string
            // hides both, the same as having no extras.
            if (bundle.getString("sex").equals("男")) {
                girl_img.setVisibility(View.GONE);
            } else if (bundle.getString("sex").equals("女")) {
                boy_img.setVisibility(View.GONE);
            } else {
                girl_img.setVisibility(View.GONE);
                boy_img.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        //将toolBar与Activity关联
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //去除默认Title显示
            actionBar.setTitle("");
            // This shows the up arrow, and the listener below makes it close the screen without
            // setting any result.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The status bar and the navigation bar both get the same color resource.
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.status_bar_color));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.boy_ll:
                boy_img.setVisibility(View.VISIBLE);
                girl_img.setVisibility(View.GONE);
                intent.putExtra("sex", "男");
                // The caller tells this reply apart by result code 102 and reads the chosen value
                // from the "sex" extra. The girl branch below sends the same code with "女".
                setResult(102, intent);
                finish();
                break;
            case R.id.girl_ll:
                girl_img.setVisibility(View.VISIBLE);
                boy_img.setVisibility(View.GONE);
                intent.putExtra("sex", "女");
                setResult(102, intent);
                finish();
                break;
        }
    }
}
