/*
 * Shows the first-run guide pages held in a MyScrollLayout with a row of dot images, one dot per
 * page, and then leads on to MainActivity. initView pairs each page with the dot at the same index
 * and marks the current one by disabling it. Page changes reported through OnViewChange move that
 * mark, and the continue text opens MainActivity and closes this screen.
 */
package cn.rentevel.pinjin.ui.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseActivity;
import cn.rentevel.pinjin.widgets.MyScrollLayout;
import cn.rentevel.pinjin.widgets.OnViewChangeListener;

public class NavigationActivity extends BaseActivity implements OnViewChangeListener {

    private MyScrollLayout mScrollLayout;
    private LinearLayout pointLLayout;
    private TextView tvGoon;

    private ImageView[] imgs;

    private int count;
    private int currentItem;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_navigation);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mScrollLayout = (MyScrollLayout) getViewById(R.id.scrolllayout);
        pointLLayout = (LinearLayout) getViewById(R.id.llayout);
        tvGoon = (TextView) getViewById(R.id.tv_goon);

        // Expects an ImageView in the dot row at every page index, and at least one page, since
        // dot 0 is marked just below.
        count = mScrollLayout.getChildCount();
        imgs = new ImageView[count];

        for (int i = 0; i < count; i++) {
            imgs[i] = (ImageView) pointLLayout.getChildAt(i);
            imgs[i].setEnabled(true);
            // Each dot's tag holds its page index.
            imgs[i].setTag(i);
        }

        currentItem = 0;
        imgs[currentItem].setEnabled(false);
        mScrollLayout.SetOnViewChangeListener(this);

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

        tvGoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing removes the guide from the back stack, so pressing back on the main
                // screen does not return here.
                startActivity(new Intent(NavigationActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    public void OnViewChange(int position) {
        setcurrentPoint(position);
    }


    /**
     * Moves the disabled mark from the current dot to the new one, ignoring positions that are out
     * of range or unchanged. With three pages and currentItem 0, position 2 re-enables dot 0,
     * disables dot 2 and sets currentItem to 2, while position 3 does nothing.
     */
    private void setcurrentPoint(int position) {
        if (position < 0 || position > count - 1 || currentItem == position) {
            return;
        }
        imgs[currentItem].setEnabled(true);
        imgs[position].setEnabled(false);
        currentItem = position;
    }


}
