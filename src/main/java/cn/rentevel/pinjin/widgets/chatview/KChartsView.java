/*
 * Draws candlesticks over the upper 60% of the view and a MACD or KDJ panel below, with a row of
 * tabs between them. setOHLCData stores the bars and precomputes both indicators, so switching
 * tabs only redraws. onDraw lays out the grid, candles, date labels and tabs, and records each
 * tab's right edge and the row's vertical span. onTouchEvent reads those to change the tab. KDJ
 * shows only when the selected title is exactly "KDJ"; any other title shows MACD.
 */
package cn.rentevel.pinjin.widgets.chatview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.rentevel.pinjin.widgets.chatview.entity.OHLCEntity;

import java.util.List;

/**
 * K线图：上方是蜡烛图（左侧价格轴，下方日期轴），下方是点击标签切换的MACD(12,26,9)或KDJ(9,3,3)。
 * 数据按时间从旧到新排列。
 */
public class KChartsView extends ChartView {
    /**
     * Line colors for the indicators, in order: DIF or K, DEA or D, and J.
     */
    private static final int LINE_COLOR_1 = 0xFF3F7FD0;
    private static final int LINE_COLOR_2 = 0xFFF0A020;
    private static final int LINE_COLOR_3 = 0xFFB040C0;

    private List<OHLCEntity> mOHLCData;
    /**
     * Each holds three series the length of the data, as returned by macd and kdj, and is rebuilt
     * only in setOHLCData.
     */
    private double[][] mMacd;
    private double[][] mKdj;
    private String[] mLowerChartTabTitles;
    /**
     * Index into the tab titles; it starts at 0 and changes only on a tab tap.
     */
    private int mLowerChartTab;
    /** 上次绘制时各标签的右边界和标签行的上下边界，用于点击判断 */
    private float[] mTabRight;
    private float mTabTop;
    private float mTabBottom;

    public KChartsView(Context context) {
        this(context, null);
    }

    public KChartsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOHLCData(List<OHLCEntity> data) {
        mOHLCData = data;
        // An empty list gives empty series, and onDraw then returns before drawing.
        mMacd = macd(data);
        mKdj = kdj(data);
        invalidate();
    }

    public void setLowerChartTabTitles(String[] titles) {
        mLowerChartTabTitles = titles;
        invalidate();
    }

    /**
     * MACD(12,26,9)：EMA以第一根的收盘价起算；DIF = EMA12 - EMA26，DEA = DIF的EMA9，柱 = 2 * (DIF - DEA)。
     *
     * @return {DIF, DEA, MACD柱}
     */
    public static double[][] macd(List<OHLCEntity> data) {
        int n = data.size();
        double[] dif = new double[n];
        double[] dea = new double[n];
        double[] bar = new double[n];
        double ema12 = 0;
        double ema26 = 0;
        // Each step blends the previous value with the new one by 2/(N+1): 2/13 and 2/27 for the
        // EMAs, 2/10 for DEA. Closes 10 then 13 give ema12 ≈ 10.4615, ema26 ≈ 10.2222, DIF ≈
        // 0.2393, DEA ≈ 0.0479 and bar ≈ 0.3829.
        for (int i = 0; i < n; i++) {
            double close = data.get(i).getClose();
            // Seeding both EMAs with the first close makes DIF, DEA and the bar all 0 at index 0.
            if (i == 0) {
                ema12 = close;
                ema26 = close;
            } else {
                ema12 = ema12 * 11 / 13 + close * 2 / 13;
                ema26 = ema26 * 25 / 27 + close * 2 / 27;
            }
            dif[i] = ema12 - ema26;
            dea[i] = i == 0 ? dif[0] : dea[i - 1] * 8 / 10 + dif[i] * 2 / 10;
            bar[i] = 2 * (dif[i] - dea[i]);
        }
        return new double[][]{dif, dea, bar};
    }

    /**
     * KDJ(9,3,3)：RSV = (收盘 - 9周期最低) / (9周期最高 - 9周期最低) * 100（区间为0时取50），
     * K = 2/3 前K + 1/3 RSV，D = 2/3 前D + 1/3 K，K、D从50起算，J = 3K - 2D。
     *
     * @return {K, D, J}
     */
    public static double[][] kdj(List<OHLCEntity> data) {
        int n = data.size();
        double[] k = new double[n];
        double[] d = new double[n];
        double[] j = new double[n];
        double prevK = 50;
        double prevD = 50;
        for (int i = 0; i < n; i++) {
            double low = data.get(i).getLow();
            double high = data.get(i).getHigh();
            // The window is the current bar plus up to eight before it, so the first bars use a
            // shorter window.
            for (int m = Math.max(0, i - 8); m < i; m++) {
                low = Math.min(low, data.get(m).getLow());
                high = Math.max(high, data.get(m).getHigh());
            }
            // Example: window low 90, high 110 and close 105 give RSV 75; from the 50 seeds, K =
            // 58.33, D = 52.78 and J = 69.44.
            double rsv = high == low ? 50 : (data.get(i).getClose() - low) / (high - low) * 100;
            k[i] = prevK * 2 / 3 + rsv / 3;
            d[i] = prevD * 2 / 3 + k[i] / 3;
            j[i] = 3 * k[i] - 2 * d[i];
            prevK = k[i];
            prevD = d[i];
        }
        return new double[][]{k, d, j};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mOHLCData == null || mOHLCData.isEmpty()) {
            return;
        }
        int n = mOHLCData.size();
        float pad = 4 * mDensity;
        float textHeight = mPaint.getFontSpacing();
        double max = Double.NEGATIVE_INFINITY;
        double min = Double.POSITIVE_INFINITY;
        for (OHLCEntity e : mOHLCData) {
            max = Math.max(max, e.getHigh());
            min = Math.min(min, e.getLow());
        }
        // A flat range is widened by 1 each way so y() does not divide by zero.
        if (max == min) {
            max += 1;
            min -= 1;
        }

        // 价格轴和网格
        float left = mPaint.measureText(mFormat.format(max)) + 2 * pad;
        // The axis width is the formatted max label plus a pad on each side. The upper chart runs
        // from one text line below the top down to 60% of the height.
        float right = getWidth() - pad;
        float top = textHeight;
        float bottom = getHeight() * 0.6f;
        drawPriceGrid(canvas, max, min, pad, left, right, top, bottom);

        // 蜡烛
        float cw = (right - left) / n;
        // Each bar gets an equal slot cw wide, centered in it, and its body fills 70% of the slot.
        for (int i = 0; i < n; i++) {
            OHLCEntity e = mOHLCData.get(i);
            float x = left + cw * (i + 0.5f);
            mPaint.setColor(e.getClose() >= e.getOpen() ? mUpColor : mDownColor);
            canvas.drawLine(x, y(e.getHigh(), max, min, top, bottom), x, y(e.getLow(), max, min, top, bottom), mPaint);
            float bodyTop = y(Math.max(e.getOpen(), e.getClose()), max, min, top, bottom);
            // The body is kept at least 1px tall so a bar whose open equals its close still shows.
            float bodyBottom = Math.max(bodyTop + 1, y(Math.min(e.getOpen(), e.getClose()), max, min, top, bottom));
            canvas.drawRect(x - cw * 0.35f, bodyTop, x + cw * 0.35f, bodyBottom, mPaint);
        }

        // 日期轴：首、中、尾
        float dateBaseline = bottom + textHeight;
        // The labels come from the first, middle (n/2) and last bars.
        drawTimeLabels(canvas, mOHLCData.get(0).getDate(), mOHLCData.get(n / 2).getDate(),
                mOHLCData.get(n - 1).getDate(), left, right, dateBaseline);

        // 下方指标的标签
        mTabTop = dateBaseline + pad;
        // The tab row starts one pad below the date baseline and is one text line plus a pad tall.
        mTabBottom = mTabTop + textHeight + pad;
        boolean showKdj = false;
        if (mLowerChartTabTitles != null) {
            mTabRight = new float[mLowerChartTabTitles.length];
            float x = left;
            for (int t = 0; t < mLowerChartTabTitles.length; t++) {
                mPaint.setColor(t == mLowerChartTab ? mUpColor : Color.GRAY);
                canvas.drawText(mLowerChartTabTitles[t], x, mTabBottom - pad, mPaint);
                // Each right edge is the tab's start plus its text width and a 3-pad gap, stored
                // for hit testing.
                x += mPaint.measureText(mLowerChartTabTitles[t]) + 3 * pad;
                mTabRight[t] = x;
            }
            // The bounds check handles a titles array shorter than the stored tab index, which
            // falls back to MACD.
            showKdj = mLowerChartTab < mLowerChartTabTitles.length
                    && "KDJ".equals(mLowerChartTabTitles[mLowerChartTab]);
        }

        // 下方指标
        float lowerTop = mTabBottom + pad / 2;
        // The lower panel runs from half a pad below the tab row to one pad above the bottom of
        // the view.
        float lowerBottom = getHeight() - pad;
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(left, lowerTop, right, lowerTop, mPaint);
        canvas.drawLine(left, lowerBottom, right, lowerBottom, mPaint);
        double[][] lines = showKdj ? mKdj : mMacd;
        double lowerMax = Double.NEGATIVE_INFINITY;
        double lowerMin = Double.POSITIVE_INFINITY;
        // The range spans every series of the chosen indicator, so no line leaves the panel.
        for (double[] line : lines) {
            for (double v : line) {
                lowerMax = Math.max(lowerMax, v);
                lowerMin = Math.min(lowerMin, v);
            }
        }
        if (!showKdj) {
            // MACD以0轴居中
            lowerMax = Math.max(Math.abs(lowerMax), Math.abs(lowerMin));
            // Using the larger magnitude for both ends turns -0.3..0.5 into -0.5..0.5, which puts
            // zero in the middle of the panel.
            lowerMin = -lowerMax;
        }
        // This also covers an all-zero MACD, where both ends are 0 after centering.
        if (lowerMax == lowerMin) {
            lowerMax += 1;
            lowerMin -= 1;
        }
        mPaint.setColor(Color.GRAY);
        // Only the panel's top and bottom values get labels.
        canvas.drawText(mFormat.format(lowerMax), pad, lowerTop + textHeight, mPaint);
        canvas.drawText(mFormat.format(lowerMin), pad, lowerBottom, mPaint);
        if (showKdj) {
            drawLine(canvas, lines[0], lowerMax, lowerMin, left, cw, lowerTop, lowerBottom, LINE_COLOR_1);
            drawLine(canvas, lines[1], lowerMax, lowerMin, left, cw, lowerTop, lowerBottom, LINE_COLOR_2);
            drawLine(canvas, lines[2], lowerMax, lowerMin, left, cw, lowerTop, lowerBottom, LINE_COLOR_3);
        } else {
            // Histogram bars run up or down from the zero line and take their color from the bar's
            // sign.
            float zero = y(0, lowerMax, lowerMin, lowerTop, lowerBottom);
            for (int i = 0; i < n; i++) {
                float x = left + cw * (i + 0.5f);
                float y = y(lines[2][i], lowerMax, lowerMin, lowerTop, lowerBottom);
                mPaint.setColor(lines[2][i] >= 0 ? mUpColor : mDownColor);
                canvas.drawLine(x, zero, x, y, mPaint);
            }
            drawLine(canvas, lines[0], lowerMax, lowerMin, left, cw, lowerTop, lowerBottom, LINE_COLOR_1);
            drawLine(canvas, lines[1], lowerMax, lowerMin, left, cw, lowerTop, lowerBottom, LINE_COLOR_2);
        }
    }

    private void drawLine(Canvas canvas, double[] values, double max, double min, float left, float cw,
                          float top, float bottom, int color) {
        mPaint.setColor(color);
        // Segments join the centers of neighboring slots, so a series with fewer than two values
        // draws nothing.
        for (int i = 1; i < values.length; i++) {
            canvas.drawLine(left + cw * (i - 0.5f), y(values[i - 1], max, min, top, bottom),
                    left + cw * (i + 0.5f), y(values[i], max, min, top, bottom), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击标签行切换下方指标
        if (event.getAction() == MotionEvent.ACTION_UP && mTabRight != null
                && event.getY() >= mTabTop && event.getY() <= mTabBottom) {
            // A tap picks the first tab whose right edge lies past x. A tap left of the first tab
            // picks tab 0, and a tap past the last tab picks none. Taps before a draw with titles
            // are ignored while mTabRight is null.
            for (int t = 0; t < mTabRight.length; t++) {
                if (event.getX() < mTabRight[t]) {
                    mLowerChartTab = t;
                    invalidate();
                    break;
                }
            }
        }
        // Returning true keeps the gesture coming to this view, so its ACTION_UP arrives.
        return true;
    }
}
