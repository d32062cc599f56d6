/*
 * Shared base for both chart views. It holds the 10sp anti-aliased paint, a two-decimal formatter
 * and the rise and fall colors. It offers helpers that draw a price grid and three time labels,
 * and one that maps a value to a y coordinate. Subclasses work out ranges and layout in onDraw,
 * then pass the same top and bottom to the grid and to y() so the lines match the plotted data.
 */
package cn.rentevel.pinjin.widgets.chatview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.rentevel.pinjin.R;

import java.text.DecimalFormat;

/**
 * 分时图和K线图共用：画笔和涨跌色、左侧价格轴和网格、首中尾的时间标签、数值到纵坐标的换算。
 */
abstract class ChartView extends View {
    private static final int GRID_ROWS = 4;

    final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final DecimalFormat mFormat = new DecimalFormat("##0.00");
    final float mDensity;
    final int mUpColor;
    final int mDownColor;

    ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        mUpColor = ContextCompat.getColor(context, R.color.up);
        mDownColor = ContextCompat.getColor(context, R.color.down);
    }

    /** 价格轴和网格：从上到下 max 到 min 分 GRID_ROWS 格，刻度写在 pad 处 */
    void drawPriceGrid(Canvas canvas, double max, double min, float pad, float left, float right, float top,
                       float bottom) {
        float textHeight = mPaint.getFontSpacing();
        mPaint.setTextAlign(Paint.Align.LEFT);
        // With GRID_ROWS at 4 there are five lines; max 110 and min 90 label them 110, 105, 100,
        // 95, 90 from top to bottom.
        for (int r = 0; r <= GRID_ROWS; r++) {
            float y = top + (bottom - top) * r / GRID_ROWS;
            mPaint.setColor(Color.LTGRAY);
            canvas.drawLine(left, y, right, y, mPaint);
            mPaint.setColor(Color.GRAY);
            // A baseline a third of a line below the grid line roughly centers the label on it.
            canvas.drawText(mFormat.format(max - (max - min) * r / GRID_ROWS), pad, y + textHeight / 3, mPaint);
        }
    }

    /** 时间轴：首、中、尾三个标签分别靠左、居中、靠右 */
    void drawTimeLabels(Canvas canvas, String first, String middle, String last, float left, float right,
                        float baseline) {
        mPaint.setColor(Color.GRAY);
        // The first label uses the paint's current alignment, which drawPriceGrid leaves as LEFT;
        // the last step resets it to LEFT.
        canvas.drawText(first, left, baseline, mPaint);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(middle, (left + right) / 2, baseline, mPaint);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(last, right, baseline, mPaint);
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    static float y(double value, double max, double min, float top, float bottom) {
        // A linear map with min at bottom and max at top: max 110, min 90, top 0, bottom 200 put
        // 100 at y 100. Both subclasses widen an equal max and min by 1, so the divisor is
        // nonzero.
        return (float) (bottom - (value - min) / (max - min) * (bottom - top));
    }
}
