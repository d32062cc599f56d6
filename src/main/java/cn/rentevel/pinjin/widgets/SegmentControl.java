/*
 * Draws three equal segments inside a rounded outline, fills the selected one and picks a segment
 * from touches. onTouchEvent maps the lift point to a segment, calls setSelectedIndex to redraw,
 * then notifies the listener. setSelectedIndex by itself does not notify, so a caller can mirror a
 * selection made elsewhere without getting a click callback.
 */
package cn.rentevel.pinjin.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.rentevel.pinjin.R;

/**
 * 交易页顶部的三段选择：行情、持仓、资金（与ViewPager的页序一致）。
 */
public class SegmentControl extends View {
    /**
     * Segment count and order come from this array; measuring, drawing and hit tests all divide by
     * its length.
     */
    private static final String[] TEXTS = {"行情", "持仓", "资金"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mColor;
    private final float mDensity;
    /**
     * Not range-checked here; onDraw uses it to place the colored fill and to pick the one white
     * label.
     */
    private int mSelectedIndex;
    private OnSegmentControlClickListener mListener;

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mColor = ContextCompat.getColor(context, R.color.up);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        mListener = listener;
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 72dp per segment by 32dp, so 216 by 32 dp, unless the parent spec is
        // exact or smaller.
        setMeasuredDimension(resolveSize((int) (TEXTS.length * 72 * mDensity), widthMeasureSpec),
                resolveSize((int) (32 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mDensity;
        float radius = 4 * mDensity;
        // Insetting by half the 1dp stroke keeps the whole outline inside the view.
        mRect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        float segmentWidth = mRect.width() / TEXTS.length;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // 选中段：只在该段范围内填充圆角矩形
        canvas.save();
        // The clip limits the second round-rect fill to the selected slot, so only the first or
        // last slot gets rounded outer corners.
        float selectedLeft = mRect.left + segmentWidth * mSelectedIndex;
        canvas.clipRect(selectedLeft, 0, selectedLeft + segmentWidth, getHeight());
        mPaint.setColor(mColor);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        canvas.restore();

        // The outline and dividers reuse the paint color, which is still mColor after the selected
        // fill.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        for (int i = 1; i < TEXTS.length; i++) {
            float x = mRect.left + segmentWidth * i;
            canvas.drawLine(x, mRect.top, x, mRect.bottom, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        // One baseline serves all labels, centered vertically by half of descent plus ascent.
        float baseline = mRect.centerY() - (mPaint.descent() + mPaint.ascent()) / 2;
        for (int i = 0; i < TEXTS.length; i++) {
            mPaint.setColor(i == mSelectedIndex ? Color.WHITE : mColor);
            canvas.drawText(TEXTS[i], mRect.left + segmentWidth * (i + 0.5f), baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The index is x scaled to the segment count: width 300 and x 250 give 750/300 = 2.
            // The clamp covers lifts outside the view.
            int index = (int) (event.getX() * TEXTS.length / getWidth());
            index = Math.max(0, Math.min(TEXTS.length - 1, index));
            setSelectedIndex(index);
            if (mListener != null) {
                mListener.onSegmentControlClick(index);
            }
        }
        // Consuming every event, ACTION_DOWN included, is what lets the later ACTION_UP reach this
        // view.
        return true;
    }

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }
}
