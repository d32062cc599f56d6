/*
 * Plays a live video stream from the intent's "url" extra under a toolbar title taken from
 * "title". It also hosts a text-live fragment that is passed the "mvId" extra. The toolbar setup
 * matches the other web and player screens: a blank action-bar title, an up arrow that finishes
 * the activity, and tinted system bars.
 */
package cn.rentevel.pinjin.ui.mv;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseActivity;
import cn.rentevel.pinjin.utils.CommonUtil;

/**
 * 直播间：视频和文字直播。聊天室由 FragmentMv 在打开本页时加入。
 */
public class MvPlayerTestActivity extends BaseActivity {
    private ActionBar actionBar;
    private TextView tvToolBar;
    private Toolbar toolbar;
    private VideoView video_view;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mv_player);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        video_view = getViewById(R.id.video_view);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (null != actionBar) {
            //去除默认Title显示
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

        // Uri.parse turns the "url" extra into the video source; this URI is the only input the
        // player gets.
        video_view.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // Playback is requested at once, and no preparation, completion or error listener is
        // attached.
        video_view.start();

        //文字直播：重建时 FragmentManager 已恢复它，否则新建；mvId 在它加载（事务执行）之前设置
        FragmentWordMv wordMv = (FragmentWordMv) getSupportFragmentManager().findFragmentById(R.id.fl_word_mv);
        if (wordMv == null) {
            wordMv = new FragmentWordMv();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_word_mv, wordMv).commit();
        }
        // This runs on every creation, so after recreation the restored fragment gets the current
        // intent's value as well.
        wordMv.mvId = getIntent().getStringExtra("mvId");
    }
}
