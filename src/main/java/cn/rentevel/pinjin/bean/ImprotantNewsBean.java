/*
 * Read-only holder for one news entry's time and content text.
 */
package cn.rentevel.pinjin.bean;

/**
 * 重要新闻
 */
public class ImprotantNewsBean {
    //时间
    private String time;
    //内容
    private String content;

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
