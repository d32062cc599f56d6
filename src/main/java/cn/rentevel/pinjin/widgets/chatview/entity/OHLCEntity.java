/*
 * Immutable holder for one candlestick bar: open, high, low and close prices plus a date label.
 * KChartsView reads it for the price range, the candle color and the date axis.
 */
package cn.rentevel.pinjin.widgets.chatview.entity;

/**
 * 一根K线：开盘、最高、最低、收盘价和日期
 */
public class OHLCEntity {
    private final double open;
    private final double high;
    private final double low;
    private final double close;
    private final String date;

    public OHLCEntity(double open, double high, double low, double close, String date) {
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.date = date;
    }

    public double getOpen() {
        return open;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public double getClose() {
        return close;
    }

    public String getDate() {
        return date;
    }
}
