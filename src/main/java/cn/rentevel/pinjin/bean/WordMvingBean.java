/*
 * One live-text entry with read-only getters; WordMvingAdapter shows createTime and content.
 */
package cn.rentevel.pinjin.bean;

/**
 * 文字直播
 */
public class WordMvingBean {
    //id（加载更多时传最后一条的id）
    private String id;
    //内容
    private String content;
    //时间
    private String createTime;

    /**
     * Read from the list's last entry when asking for the next page.
     */
    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
