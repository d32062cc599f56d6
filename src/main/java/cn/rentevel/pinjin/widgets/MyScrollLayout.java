/*
 * Lays out its children side by side as full-size pages and scrolls horizontally between them.
 * onInterceptTouchEvent claims a gesture once the finger moves past the touch slop, or at once if
 * a snap animation is running. onTouchEvent then drags the content within the first and last page.
 * On release it picks the target page from the fling velocity or the nearest page, and
 * snapToScreen animates there through mScroller, which computeScroll drives frame by frame.
 * mCurScreen is the page index shared by these steps and by onSizeChanged.
 */
package cn.rentevel.pinjin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 引导页容器：子View是并排的整屏页面，跟随横向拖动，松手后滑到最近的一页（快速甩动则翻到相邻页），
 * 并通过OnViewChangeListener报告新的页码。
 */
public class MyScrollLayout extends ViewGroup {
    /**
     * The threshold is in pixels per second, matching computeCurrentVelocity(1000) below.
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller mScroller;
    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    private int mCurScreen;
    private float mDownX;
    private float mLastMotionX;
    private boolean mIsBeingDragged;
    private OnViewChangeListener mOnViewChangeListener;

    public MyScrollLayout(Context context) {
        this(context, null);
    }

    public MyScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void SetOnViewChangeListener(OnViewChangeListener listener) {
        mOnViewChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Each child is measured to exactly the container's size, so every page fills the view.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i is placed at i times the width; with a width of 1080, page 2 spans 2160 to
            // 3240.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mScroller.forceFinished(true);
        // The view scrolls back to the same page at the new width; page 1 at a width of 720
        // becomes scrollX 720.
        scrollTo(mCurScreen * w, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastMotionX = ev.getX();
                // A touch during a running snap is taken over at once, so the user can catch the
                // page mid-animation.
                mIsBeingDragged = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging starts only past the system touch slop, so taps still reach the child
                // pages. mLastMotionX is reset at that point so the page does not jump by the slop
                // distance.
                if (!mIsBeingDragged && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsBeingDragged = true;
                    mLastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // 跟随手指，但不超出第一页和最后一页
                int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                // Moving the finger left lowers x, which raises scrollX and reveals the next page.
                int target = (int) (getScrollX() + mLastMotionX - x);
                scrollTo(Math.max(0, Math.min(maxScroll, target)), 0);
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                // A positive velocity means the finger moved right, so a fast fling goes to the
                // previous page, and a negative one to the next.
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    snapToScreen(mCurScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
                    snapToScreen(mCurScreen + 1);
                } else {
                    // Adding half a width rounds to the nearest page; scrollX 1600 at width 1000
                    // gives 2. Math.max keeps a zero width from dividing by zero.
                    snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
                }
                // The tracker is recycled at the end of each gesture and obtained again on the
                // next touch.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mIsBeingDragged = false;
                break;
        }
        // Every event is consumed so the whole gesture keeps arriving here.
        return true;
    }

    private void snapToScreen(int whichScreen) {
        // The index is clamped to the valid pages; with no children the bounds collapse to 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        // The duration in milliseconds equals the distance in pixels, so a 500 px snap takes 500
        // ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        invalidate();
        // The listener is called only when the page index actually changes, not on a snap back to
        // the same page.
        if (whichScreen != mCurScreen) {
            mCurScreen = whichScreen;
            if (mOnViewChangeListener != null) {
                mOnViewChangeListener.OnViewChange(mCurScreen);
            }
        }
    }

    @Override
    public void computeScroll() {
        // computeScroll is called while drawing; each frame applies the scroller's position and
        // asks for another frame until the animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}
