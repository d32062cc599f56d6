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
import cn.rentevel.pinjin.widgets.chatview.entity.TimesEntity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 分时图：上方是价格线和均价线（左侧价格轴，下方时间轴），下方是成交量柱，买量不少于卖量用涨色，否则用跌色。
 */
public class TimesView extends View {
    private static final int GRID_ROWS = 4;
    private static final int PRICE_COLOR = 0xFF3F7FD0;
    private static final int AVG_COLOR = 0xFFF0A020;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mFormat = new DecimalFormat("##0.00");
    private final float mDensity;
    private final int mUpColor;
    private final int mDownColor;
    private List<TimesEntity> mTimesList;
    /** 下方成交量图的高度（dp） */
    private float mLowerChartHeight = 60;

    public TimesView(Context context) {
        this(context, null);
    }

    public TimesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        mUpColor = ContextCompat.getColor(context, R.color.up);
        mDownColor = ContextCompat.getColor(context, R.color.down);
    }

    public void setTimesList(List<TimesEntity> timesList) {
        mTimesList = timesList;
        invalidate();
    }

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
        float lowerTop = lowerBottom - mLowerChartHeight * mDensity;
        float top = textHeight;
        float bottom = lowerTop - textHeight - pad;

        // 价格轴和网格
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (int r = 0; r <= GRID_ROWS; r++) {
            float y = top + (bottom - top) * r / GRID_ROWS;
            mPaint.setColor(Color.LTGRAY);
            canvas.drawLine(left, y, right, y, mPaint);
            mPaint.setColor(Color.GRAY);
            canvas.drawText(mFormat.format(max - (max - min) * r / GRID_ROWS), pad, y + textHeight / 3, mPaint);
        }

        // 价格线和均价线
        float step = (right - left) / n;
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
        mPaint.setColor(Color.GRAY);
        canvas.drawText(mTimesList.get(0).getTime(), left, timeBaseline, mPaint);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mTimesList.get(n / 2).getTime(), (left + right) / 2, timeBaseline, mPaint);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mTimesList.get(n - 1).getTime(), right, timeBaseline, mPaint);

        // 成交量
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(left, lowerTop, right, lowerTop, mPaint);
        canvas.drawLine(left, lowerBottom, right, lowerBottom, mPaint);
        for (int i = 0; i < n && maxVolume > 0; i++) {
            TimesEntity e = mTimesList.get(i);
            float x = left + step * (i + 0.5f);
            mPaint.setColor(e.getBuyVolume() >= e.getSellVolume() ? mUpColor : mDownColor);
            canvas.drawLine(x, lowerBottom, x, lowerBottom - (lowerBottom - lowerTop) * e.getVolume() / maxVolume, mPaint);
        }
    }

    private static float y(double value, double max, double min, float top, float bottom) {
        return (float) (bottom - (value - min) / (max - min) * (bottom - top));
    }
}
