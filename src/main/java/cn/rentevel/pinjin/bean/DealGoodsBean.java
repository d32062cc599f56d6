/*
 * Price snapshot for one commodity contract: its ids, names, current, opening,
 * previous-settlement, high and low prices, and the last update time. BaseApp keeps a list of
 * these in goodsPriceList. The class is plain getters and setters and does no checks or
 * conversions.
 */
package cn.rentevel.pinjin.bean;

public class DealGoodsBean {
    /**
     * The id and name fields are Strings and stay null when never set.
     */
    private String id;
    //商品合约名称
    private String productContract;
    //品名代码
    private String productNo;
    //品名
    private String productName;
    //现价
    private float latestPrice;
    //开盘价
    private float priceAtBeginning;
    //上日结算价
    private float priceAtEndLastday;
    //最高价
    private float highestPrice;
    //最低价
    private float lowwestPrice;
    //最新更新时间
    private String latestTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductContract() {
        return productContract;
    }

    public void setProductContract(String productContract) {
        this.productContract = productContract;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Prices are float fields, so an unset price reads as 0.0f and cannot be told apart from a
     * real zero. A float also holds only about 7 significant digits, so 12345.67 is stored as a
     * nearby value.
     */
    public float getLatestPrice() {
        return latestPrice;
    }

    public void setLatestPrice(float latestPrice) {
        this.latestPrice = latestPrice;
    }

    public float getPriceAtBeginning() {
        return priceAtBeginning;
    }

    public void setPriceAtBeginning(float priceAtBeginning) {
        this.priceAtBeginning = priceAtBeginning;
    }

    public float getPriceAtEndLastday() {
        return priceAtEndLastday;
    }

    public void setPriceAtEndLastday(float priceAtEndLastday) {
        this.priceAtEndLastday = priceAtEndLastday;
    }

    public float getHighestPrice() {
        return highestPrice;
    }

    public void setHighestPrice(float highestPrice) {
        this.highestPrice = highestPrice;
    }

    public float getLowwestPrice() {
        return lowwestPrice;
    }

    public void setLowwestPrice(float lowwestPrice) {
        this.lowwestPrice = lowwestPrice;
    }

    /**
     * Kept as the raw string it was given; no date parsing happens here.
     */
    public String getLatestTime() {
        return latestTime;
    }

    public void setLatestTime(String latestTime) {
        this.latestTime = latestTime;
    }
}
