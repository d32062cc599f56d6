/*
 * Immutable holder for one intraday point: a time label, last and average price, and integer
 * total, buy and sell volumes. TimesView uses both prices for its range, the total volume for bar
 * height and the buy-sell comparison for bar color.
 */
package cn.rentevel.pinjin.widgets.chatview.entity;

/**
 * 分时图的一个点：时间、价格、均价，以及成交量和其中的买、卖量
 */
public class TimesEntity {
    private final String time;
    private final double price;
    private final double avgPrice;
    private final int volume;
    private final int buyVolume;
    private final int sellVolume;

    public TimesEntity(String time, double price, double avgPrice, int volume, int buyVolume, int sellVolume) {
        this.time = time;
        this.price = price;
        this.avgPrice = avgPrice;
        this.volume = volume;
        this.buyVolume = buyVolume;
        this.sellVolume = sellVolume;
    }

    public String getTime() {
        return time;
    }

    public double getPrice() {
        return price;
    }

    public double getAvgPrice() {
        return avgPrice;
    }

    public int getVolume() {
        return volume;
    }

    public int getBuyVolume() {
        return buyVolume;
    }

    public int getSellVolume() {
        return sellVolume;
    }
}
