/*
 * One funds-flow row with read-only getters; amounts and the timestamp are text.
 */
package cn.rentevel.pinjin.bean;

/**
 * 资金流水
 */
public class PayRecordBean {
    //时间（毫秒时间戳）
    private String createTime;
    //结余
    private String balanceAfter;
    //1建仓 2平仓 3充值 4提现 5手动充值
    private int type;
    //支出
    private String pay;
    //收入
    private String income;

    /**
     * Millisecond timestamp as text: format it only after Long.parseLong.
     */
    public String getCreateTime() {
        return createTime;
    }

    public String getBalanceAfter() {
        return balanceAfter;
    }

    /**
     * A code from 1 to 5 per the field comment; absent in the data, it reads 0.
     */
    public int getType() {
        return type;
    }

    public String getPay() {
        return pay;
    }

    public String getIncome() {
        return income;
    }
}
