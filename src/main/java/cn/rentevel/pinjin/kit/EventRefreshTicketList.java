/*
 * EventBus message carrying a single string; subscribers pick it by its class, not by msg.
 */
package cn.rentevel.pinjin.kit;

/**
 * EventBus 事件
 */
public class EventRefreshTicketList {

    private String msg;

    public EventRefreshTicketList(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
