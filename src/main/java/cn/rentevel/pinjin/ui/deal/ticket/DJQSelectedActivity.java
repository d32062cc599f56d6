/*
 * Hosts three ticket lists in a ViewPager, one fragment per status, with three radio buttons
 * acting as tabs above it. onCreate must look up the views first, because setStatusBar writes to
 * the title view and initViewPager uses the pager field. Tab and page stay in sync both ways:
 * clicking a button moves the pager to its index, and selecting a page checks the button at the
 * same index in radioArray.
 */
package cn.rentevel.pinjin.ui.deal.ticket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.utils.CommonUtil;
import cn.finalteam.toolsfinal.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 代金券选择
 */
public class DJQSelectedActivity extends AppCompatActivity
{
    private ViewPager viewPager;
    private FragmentAdapter fragmentAdapter;
    private ActionBar actionBar;
    private Toolbar toolbar;
    private TextView tvTool;
    private RadioButton rb_left;
    private RadioButton rb_middle;
    private RadioButton rb_right;
    /**
     * Index order matches the fragment order in initViewPager, so page i and button i always refer
     * to the same status.
     */
    private RadioButton[] radioArray;// RadioButton数组

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_two_switch);
        initView();
        setStatusBar();
        initViewPager();
    }

    private void initView()
    {
        tvTool = (TextView)findViewById(R.id.tv_toolbar_title);
        rb_left =(RadioButton) findViewById(R.id.rb_left);
        rb_middle=(RadioButton) findViewById(R.id.rb_middle);
        rb_right=(RadioButton) findViewById(R.id.rb_right);
        viewPager =(ViewPager) findViewById(R.id.vp_home_page);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        //进行内容设置
        rb_left.setText("未使用");
        rb_middle.setText("已使用");
        rb_right.setText("已过期");
        // Three slots, one per page. onPageSelected indexes this array directly, so a page without
        // a matching slot here would throw.
        radioArray= new RadioButton[3];
        radioArray[0]=rb_left;
        radioArray[1]=rb_middle;
        radioArray[2]=rb_right;
        //设置监听
        rb_left.setOnClickListener(new MyOnClickListener(0));
        rb_middle.setOnClickListener(new MyOnClickListener(1));
        rb_right.setOnClickListener(new MyOnClickListener(2));
    }

    private void setStatusBar()
    {
        // Relies on tvTool having been found in initView; the lookup below repeats it for the same
        // id.
        tvTool.setText("我的赢家券");
        // ToolBar
        tvTool=(TextView)findViewById(R.id.tv_toolbar_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The up arrow simply closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.status_bar_color));
    }

    private void initViewPager()
    {
        // List order fixes the page indices. Pages 0 and 2 hold the unused and expired fragments
        // and page 1 holds Fragment_DJQ_Yesuse, matching the button labels set in initView.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new Fragment_DJQ_Nouse());//添加各fragment
        fragmentList.add(new Fragment_DJQ_Yesuse());
        fragmentList.add(new Fragment_DJQ_Yesnouse());

        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(0);//设置当前显示标签页为第一页
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            // Swipes land here, keeping the checked button aligned with the page.
            @Override public void onPageSelected(int position) {
                radioArray[position].setChecked(true);
            }
            @Override public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 三个Radiobutton的点击事件对应的监听
     */
    private class MyOnClickListener implements View.OnClickListener
    {
        /**
         * Page index this listener moves the pager to, from 0 to 2.
         */
        private int index =0;

        public MyOnClickListener(int position)
        {
            index = position;
        }

        /**
         * Checks the button directly as well as through onPageSelected, so the button state is
         * still set when the clicked page is already shown.
         */
        @Override public void onClick(View view)
        {
            viewPager.setCurrentItem(index);//设置当前项显示的内容
            if (index == 0)
            {
                rb_left.setChecked(true);
            }
            else if (index == 1)
            {
                rb_middle.setChecked(true);
            }
            else if (index == 2)
            {
                rb_right.setChecked(true);
            }
        }
    }
}
