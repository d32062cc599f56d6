/*
 * One tradable tier of a product, entirely as text, with read-only getters; values arrive by
 * reflection such as Gson field matching, and the list is shared through BaseApp.goodsTypeList.
 */
package cn.rentevel.pinjin.bean;

/**
 * 交易品种的档位（BaseApp.goodsTypeList）
 */
public class GoodsTypeBean {
    //档位id
    private String id;
    //品名代码
    private String productNo;
    //单价（10、200、2000）
    private String unitPrice;
    //手续费
    private String tradeFee;
    //每手数量
    private String amount;
    //单位
    private String unit;
    //波动盈亏
    private String floatProfit;

    public String getId() {
        return id;
    }

    public String getProductNo() {
        return productNo;
    }

    /**
     * The price comes back as text such as "10" or "200"; any arithmetic with tradeFee or amount
     * needs both parsed first.
     */
    public String getUnitPrice() {
        return unitPrice;
    }

    public String getTradeFee() {
        return tradeFee;
    }

    public String getAmount() {
        return amount;
    }

    public String getUnit() {
        return unit;
    }

    public String getFloatProfit() {
        return floatProfit;
    }
}
