/*
 * Read-only voucher record: integer face value, expiry as text and a state code from 1 to 3; an
 * absent state reads 0.
 */
package cn.rentevel.pinjin.bean;

/**
 * 代金券
 */
public class ticketBean {
    //面额
    private int sum;
    //有效期
    private String endDate;
    //1未使用 2已使用 3已过期
    private int state;

    public int getSum() {
        return sum;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getState() {
        return state;
    }
}
