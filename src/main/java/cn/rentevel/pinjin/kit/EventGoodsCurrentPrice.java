/*
 * EventBus message carrying a single string; subscribers pick the event by its class, not by msg.
 */
package cn.rentevel.pinjin.kit;

/**
 * EventBus 事件
 */
public class EventGoodsCurrentPrice {

    private String msg;

    public EventGoodsCurrentPrice(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
