/*
 * Record of one trade position, from build to close: order ids, product, lot count, prices, fee,
 * deposit, profit targets and close details. It implements Serializable, so it can be put into an
 * Intent extra or a Bundle whole. Some prices are Strings and others are floats, so callers must
 * parse the String ones before doing arithmetic with the float ones. tradeType and liquidateType
 * are int codes, and both default to 0 when unset.
 */
package cn.rentevel.pinjin.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing a
 * field makes objects serialized earlier unreadable.
 */
public class PositionGoodsBean implements Serializable{
    private String id;
    /**
     * orderId and orderNo are separate fields with separate accessors; nothing keeps them in step.
     */
    private String orderId;//订单id
    private String orderNo;//订单号
    /**
     * buildTime and buildPositionTime (declared below) are two independent fields with the same
     * label; setting one does not change the other.
     */
    private String buildTime;//建仓时间
    private String productId;//品名id
    private String productName;//品名
    private String productNo;//品名代码
    /**
     * amount and pamount are both labelled as lot count but are stored apart, both as Strings.
     */
    private String amount;//手数
    /**
     * A String, unlike the float currentPrice, so Float.parseFloat is needed before comparing the
     * two, and it throws on null or non-numeric text.
     */
    private String buildPositionPrice;//建仓价格
    private float currentPrice;//现价
    private String liquidatePositionPrice;//平仓价格
    private String pamount;//手数
    private String punitprice;//商品单价
    private String punit;//单位
    private String tradeFee;//交易手续费
    /**
     * The codes are 1, 2 and 3; an unset int reads as 0, which is none of them.
     */
    private int tradeType;//1:竞价，2:限价，3：止损
    private float tradeDeposit;//交易保证金
    /**
     * An int flag, not a boolean; it reads 0 when unset.
     */
    private int useTicket;//是否使用ticket
    private float targetProfit;//目标止盈
    /**
     * targetProfit and stopLoss are floats that default to 0.0f, so an unset target reads as zero.
     */
    private float stopLoss;//目标止损

    /**
     * Set from outside; nothing in this class computes it from the prices.
     */
    private float profitOrLoss;//盈亏

    private String buildPositionTime;//建仓时间
    private String liquidateTime;//平仓时间
    /**
     * Code 0 means still open, and because an int defaults to 0, a position whose close type was
     * never set also reads as open.
     */
    private int liquidateType;//平仓类型（0未平仓 1.盈利平仓 2.止损平仓 3.手动平仓 4.强制平仓 5:止损委托成功调用平仓接口平仓）

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBuildPositionPrice() {
        return buildPositionPrice;
    }

    public void setBuildPositionPrice(String buildPositionPrice) {
        this.buildPositionPrice = buildPositionPrice;
    }

    public String getLiquidatePositionPrice() {
        return liquidatePositionPrice;
    }

    public void setLiquidatePositionPrice(String liquidatePositionPrice) {
        this.liquidatePositionPrice = liquidatePositionPrice;
    }

    public String getTradeFee() {
        return tradeFee;
    }

    public void setTradeFee(String tradeFee) {
        this.tradeFee = tradeFee;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public float getTradeDeposit() {
        return tradeDeposit;
    }

    public void setTradeDeposit(float tradeDeposit) {
        this.tradeDeposit = tradeDeposit;
    }

    public int getUseTicket() {
        return useTicket;
    }

    public void setUseTicket(int useTicket) {
        this.useTicket = useTicket;
    }

    public float getTargetProfit() {
        return targetProfit;
    }

    public void setTargetProfit(float targetProfit) {
        this.targetProfit = targetProfit;
    }

    public float getProfitOrLoss() {
        return profitOrLoss;
    }

    public void setProfitOrLoss(float profitOrLoss) {
        this.profitOrLoss = profitOrLoss;
    }

    public float getStopLoss() {
        return stopLoss;
    }

    public void setStopLoss(float stopLoss) {
        this.stopLoss = stopLoss;
    }

    public String getBuildPositionTime() {
        return buildPositionTime;
    }

    public void setBuildPositionTime(String buildPositionTime) {
        this.buildPositionTime = buildPositionTime;
    }

    public String getLiquidateTime() {
        return liquidateTime;
    }

    public void setLiquidateTime(String liquidateTime) {
        this.liquidateTime = liquidateTime;
    }

    public int getLiquidateType() {
        return liquidateType;
    }

    public void setLiquidateType(int liquidateType) {
        this.liquidateType = liquidateType;
    }

    public String getPunitprice() {
        return punitprice;
    }

    public void setPunitprice(String punitprice) {
        this.punitprice = punitprice;
    }

    public String getPunit() {
        return punit;
    }

    public void setPunit(String punit) {
        this.punit = punit;
    }

    public String getPamount() {
        return pamount;
    }

    public void setPamount(String pamount) {
        this.pamount = pamount;
    }

    /**
     * Float, set separately from buildPositionPrice; a later setCurrentPrice does not change
     * profitOrLoss.
     */
    public float getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(float currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }
}
