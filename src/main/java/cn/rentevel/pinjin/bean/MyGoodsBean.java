/*
 * Unlike the read-only beans, this holding record has setters so the app can build and update it
 * itself; it is keyed by productNo together with direction. Unset int fields start at 0, so a type
 * of 0 matches neither buying up (1) nor buying down (2).
 */
package cn.rentevel.pinjin.bean;

/**
 * 已持仓的档位（BaseApp.myGoodsList）：每个品种、档位上限和方向买过的手数
 */
public class MyGoodsBean {
    //品名代码
    private String productNo;
    //档位最多可买手数
    private int maxBuyAmout;
    //已购买手数
    private int buyAmount;
    //1买涨 2买跌
    private int type;

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public int getMaxBuyAmout() {
        return maxBuyAmout;
    }

    public void setMaxBuyAmout(int maxBuyAmout) {
        this.maxBuyAmout = maxBuyAmout;
    }

    public int getBuyAmount() {
        return buyAmount;
    }

    /**
     * Nothing here keeps buyAmount between 0 and maxBuyAmout; any limit is the caller's to
     * enforce.
     */
    public void setBuyAmount(int buyAmount) {
        this.buyAmount = buyAmount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
