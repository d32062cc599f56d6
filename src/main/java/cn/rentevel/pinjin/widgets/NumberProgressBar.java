/*
 * Draws a 0–100 bar with a percent label riding between its reached and unreached parts.
 * setProgress stores the value, asks for a redraw and tells the listener. onDraw splits the padded
 * width around the label, and onMeasure makes the height one line of 10sp text plus vertical
 * padding.
 */
package cn.rentevel.pinjin.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.rentevel.pinjin.R;

/**
 * 横向进度条（满值100）：已达部分用涨色，剩余部分用跌色，中间显示百分数。
 */
public class NumberProgressBar extends View {
    private static final int MAX = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mReachedColor;
    private final int mUnreachedColor;
    private final float mBarHeight;
    private final float mTextOffset;
    private int mProgress;
    private OnProgressBarListener mListener;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bar thickness and the gap on each side of the label are both 3dp, converted to pixels
        // once here.
        float density = getResources().getDisplayMetrics().density;
        mBarHeight = 3 * density;
        mTextOffset = 3 * density;
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        mReachedColor = ContextCompat.getColor(context, R.color.up);
        mUnreachedColor = ContextCompat.getColor(context, R.color.down);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
        if (mListener != null) {
            // The first argument scales progress against MAX; with MAX at 100 both arguments are
            // equal, e.g. 40 and 40.
            mListener.onProgressChange(mProgress * 100 / MAX, mProgress);
        }
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is font line spacing plus top and bottom padding, and resolveSize lets an exact
        // or smaller parent spec win; width follows the parent's spec.
        int height = (int) (mPaint.getFontSpacing() + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = mProgress + "%";
        float textWidth = mPaint.measureText(text);
        // The label start slides across the width left after removing the label and both gaps:
        // width 300, label 30, gaps 6 and progress 50 give textStart (300-30-12)*50/100 = 129,
        // text at 135, unreached part from 171.
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // 文字位于已达和剩余两段之间
        float textStart = left + (right - left - textWidth - 2 * mTextOffset) * mProgress / MAX;

        // The reached color is set before the test, so the label still uses it when the reached
        // rect is skipped at 0.
        mPaint.setColor(mReachedColor);
        if (textStart > left) {
            canvas.drawRect(left, centerY - mBarHeight / 2, textStart, centerY + mBarHeight / 2, mPaint);
        }
        // Subtracting half of descent plus ascent (ascent is negative) centers the glyphs on
        // centerY.
        canvas.drawText(text, textStart + mTextOffset,
                centerY - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);

        float unreachedStart = textStart + textWidth + 2 * mTextOffset;
        if (unreachedStart < right) {
            mPaint.setColor(mUnreachedColor);
            canvas.drawRect(unreachedStart, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2, mPaint);
        }
    }
}
