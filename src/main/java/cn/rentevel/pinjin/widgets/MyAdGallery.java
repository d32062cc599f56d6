/*
 * Makes a ViewPager that shows a list of ads. start builds one SimpleDraweeView per image, plus
 * one dot in the given layout for each image, installs the adapter and starts the timer.
 * mSwitchTask moves to the next page. Every page selection, whether automatic or from a swipe,
 * goes through onPageSelected, which redraws the dots and title and re-arms the timer. The timer
 * is therefore always a single pending callback on mHandler, removed on detach and restarted on
 * attach.
 */
package cn.rentevel.pinjin.widgets;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告轮播：每隔switchMillis翻到下一张，ovalLayout里每张图一个圆点，当前的用focusedDot；
 * 点击当前图片回调MyOnItemClickListener。
 */
public class MyAdGallery extends ViewPager {
    /**
     * Created on the constructing thread, normally the main thread, so page switches run where
     * views may be touched.
     */
    private final Handler mHandler = new Handler();
    private final List<SimpleDraweeView> mImageViews = new ArrayList<>();
    private int mSwitchMillis;
    private LinearLayout mOvalLayout;
    private int mFocusedDot;
    private int mNormalDot;
    private String[] mTitles;
    private TextView mTitleView;
    private MyOnItemClickListener mMyOnItemClickListener;

    /**
     * The modulo wraps the last page back to the first; with 3 images, page 2 goes to 0.
     */
    private final Runnable mSwitchTask = new Runnable() {
        @Override
        public void run() {
            // 翻页后onPageSelected会再排下一次
            setCurrentItem((getCurrentItem() + 1) % mImageViews.size());
        }
    };

    public MyAdGallery(Context context) {
        this(context, null);
    }

    public MyAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A manual swipe also lands here, so it restarts the full countdown instead of letting an
        // older switch fire early.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCurrent(position);
                startTimer();
            }
        });
    }

    public void start(Context context, String[] imageUrls, int[] imageIds, int switchMillis,
                      LinearLayout ovalLayout, int focusedDot, int normalDot) {
        // Any pending switch is cancelled before the image list is rebuilt.
        mHandler.removeCallbacks(mSwitchTask);
        mSwitchMillis = switchMillis;
        mOvalLayout = ovalLayout;
        mFocusedDot = focusedDot;
        mNormalDot = normalDot;

        mImageViews.clear();
        // imageUrls takes priority, and imageIds is read only when imageUrls is null.
        int count = imageUrls != null ? imageUrls.length : imageIds.length;
        for (int i = 0; i < count; i++) {
            SimpleDraweeView imageView = new SimpleDraweeView(context);
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            if (imageUrls != null) {
                imageView.setImageURI(imageUrls[i]);
            } else {
                imageView.setActualImageResource(imageIds[i]);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMyOnItemClickListener != null) {
                        // The click reports the pager's current item, which is the page being
                        // shown.
                        mMyOnItemClickListener.onItemClick(getCurrentItem());
                    }
                }
            });
            mImageViews.add(imageView);
        }

        if (mOvalLayout != null) {
            mOvalLayout.removeAllViews();
            // 4 dp is converted to pixels; at density 2.0 each dot gets 8 px of margin on both
            // sides.
            int margin = (int) (4 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < count; i++) {
                // The dots start without an image; showCurrent assigns the focused or normal
                // drawable.
                ImageView dot = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, 0, margin, 0);
                mOvalLayout.addView(dot, params);
            }
        }

        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mImageViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The jump is made without animation. Because it may not trigger onPageSelected when the
        // pager is already on page 0, the dots, title and timer are refreshed directly.
        setCurrentItem(0, false);
        showCurrent(0);
        startTimer();
    }

    public void setTitle(String[] titles, TextView titleView) {
        mTitles = titles;
        mTitleView = titleView;
        // Titles set after start appear immediately for the current page instead of waiting for
        // the next switch.
        showCurrent(getCurrentItem());
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        mMyOnItemClickListener = listener;
    }

    /** 刷新圆点和标题 */
    private void showCurrent(int position) {
        if (mOvalLayout != null) {
            for (int i = 0; i < mOvalLayout.getChildCount(); i++) {
                ((ImageView) mOvalLayout.getChildAt(i)).setImageResource(i == position ? mFocusedDot : mNormalDot);
            }
        }
        // When there are fewer titles than pages, a later page keeps the previous title rather
        // than indexing past the array.
        if (mTitleView != null && mTitles != null && position < mTitles.length) {
            mTitleView.setText(mTitles[position]);
        }
    }

    private void startTimer() {
        mHandler.removeCallbacks(mSwitchTask);
        // With zero or one image no switch is scheduled, which also keeps mSwitchTask from taking
        // a modulo by zero.
        if (mImageViews.size() > 1) {
            mHandler.postDelayed(mSwitchTask, mSwitchMillis);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending switches are cancelled so the handler does not keep flipping a pager that is off
        // screen.
        mHandler.removeCallbacks(mSwitchTask);
        super.onDetachedFromWindow();
    }

    public interface MyOnItemClickListener {
        void onItemClick(int curIndex);
    }
}
