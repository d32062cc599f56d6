/*
 * EventBus message carrying a single string; subscribers select it by class alone.
 */
package cn.rentevel.pinjin.kit;

/**
 * EventBus 事件
 */
public class EventUpdateUserInfo {

    private String msg;

    public EventUpdateUserInfo(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
