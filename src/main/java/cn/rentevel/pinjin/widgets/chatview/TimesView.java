/*
 * Draws a price line and an average-price line over a price grid, time labels under them, and
 * volume bars in a fixed-height strip at the bottom. setTimesList and setLowerChartHeight only
 * store a value and redraw. onDraw works out every bound from the list and the view size on each
 * pass, and colors bars by comparing buy and sell volume.
 */
package cn.rentevel.pinjin.widgets.chatview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import cn.rentevel.pinjin.widgets.chatview.entity.TimesEntity;

import java.util.List;

/**
 * 分时图：上方是价格线和均价线（左侧价格轴，下方时间轴），下方是成交量柱，买量不少于卖量用涨色，否则用跌色。
 */
public class TimesView extends ChartView {
    private static final int PRICE_COLOR = 0xFF3F7FD0;
    private static final int AVG_COLOR = 0xFFF0A020;

    private List<TimesEntity> mTimesList;
    /** 下方成交量图的高度（dp） */
    private float mLowerChartHeight = 60;

    public TimesView(Context context) {
        this(context, null);
    }

    public TimesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimesList(List<TimesEntity> timesList) {
        mTimesList = timesList;
        invalidate();
    }

    /**
     * The value is in dp and is multiplied by density when drawn.
     */
    public void setLowerChartHeight(float lowerChartHeight) {
        mLowerChartHeight = lowerChartHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTimesList == null || mTimesList.isEmpty()) {
            return;
        }
        int n = mTimesList.size();
        float pad = 4 * mDensity;
        float textHeight = mPaint.getFontSpacing();
        double max = Double.NEGATIVE_INFINITY;
        double min = Double.POSITIVE_INFINITY;
        int maxVolume = 0;
        for (TimesEntity e : mTimesList) {
            // The range covers both price and average, so neither line leaves the grid.
            max = Math.max(max, Math.max(e.getPrice(), e.getAvgPrice()));
            min = Math.min(min, Math.min(e.getPrice(), e.getAvgPrice()));
            maxVolume = Math.max(maxVolume, e.getVolume());
        }
        if (max == min) {
            max += 1;
            min -= 1;
        }

        float left = mPaint.measureText(mFormat.format(max)) + 2 * pad;
        float right = getWidth() - pad;
        float lowerBottom = getHeight() - pad;
        // Layout is built up from the bottom: height 400px, density 2 and pad 8 put the volume
        // strip from 272 to 392. The price chart ends one text line and a pad above 272, which
        // leaves room for the time labels.
        float lowerTop = lowerBottom - mLowerChartHeight * mDensity;
        float top = textHeight;
        float bottom = lowerTop - textHeight - pad;

        // 价格轴和网格
        drawPriceGrid(canvas, max, min, pad, left, right, top, bottom);

        // 价格线和均价线
        float step = (right - left) / n;
        // Lines start at index 1 and join each point to the one before. The average line is drawn
        // first, so the price line lies on top.
        for (int i = 1; i < n; i++) {
            TimesEntity prev = mTimesList.get(i - 1);
            TimesEntity e = mTimesList.get(i);
            float x0 = left + step * (i - 0.5f);
            float x1 = left + step * (i + 0.5f);
            mPaint.setColor(AVG_COLOR);
            canvas.drawLine(x0, y(prev.getAvgPrice(), max, min, top, bottom), x1, y(e.getAvgPrice(), max, min, top, bottom), mPaint);
            mPaint.setColor(PRICE_COLOR);
            canvas.drawLine(x0, y(prev.getPrice(), max, min, top, bottom), x1, y(e.getPrice(), max, min, top, bottom), mPaint);
        }

        // 时间轴：首、中、尾
        float timeBaseline = bottom + textHeight;
        drawTimeLabels(canvas, mTimesList.get(0).getTime(), mTimesList.get(n / 2).getTime(),
                mTimesList.get(n - 1).getTime(), left, right, timeBaseline);

        // 成交量
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(left, lowerTop, right, lowerTop, mPaint);
        canvas.drawLine(left, lowerBottom, right, lowerBottom, mPaint);
        // The maxVolume test skips all bars when every volume is zero, keeping the divisor
        // nonzero. Bar height is volume over max, e.g. 50 of 200 in a 120px strip is 30px.
        for (int i = 0; i < n && maxVolume > 0; i++) {
            TimesEntity e = mTimesList.get(i);
            float x = left + step * (i + 0.5f);
            mPaint.setColor(e.getBuyVolume() >= e.getSellVolume() ? mUpColor : mDownColor);
            canvas.drawLine(x, lowerBottom, x, lowerBottom - (lowerBottom - lowerTop) * e.getVolume() / maxVolume, mPaint);
        }
    }
}
