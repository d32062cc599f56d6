/*
 * EventBus message carrying a single string; subscribers react to the class, whatever msg holds.
 */
package cn.rentevel.pinjin.kit;

/**
 * EventBus 事件
 */
public class EventRefreshPositionList {

    private String msg;

    public EventRefreshPositionList(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
