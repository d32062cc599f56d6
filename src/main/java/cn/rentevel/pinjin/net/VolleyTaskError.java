/*
 * Holds the state and description a server returns for a failed request, as a plain mutable bean.
 * The one-argument constructor sets only desc, so state stays null until setState is called.
 */
package cn.rentevel.pinjin.net;

/**
 * 请求失败的信息：服务器返回的 state 和 desc
 */
public class VolleyTaskError {

    private String state;
    private String desc;

    public VolleyTaskError() {
    }

    public VolleyTaskError(String desc) {
        this.desc = desc;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
