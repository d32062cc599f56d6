/*
 * Read-only item used by both the article list and the ad banner: both adapters load head_img_url
 * as the image, and PinjinAdapter also shows title.
 */
package cn.rentevel.pinjin.bean;

/**
 * 品金点睛、广告图和公告
 */
public class PinjinBean {
    //标题
    private String title;
    //页面地址
    private String href;
    //图片地址
    private String head_img_url;

    public String getTitle() {
        return title;
    }

    /**
     * Address of the page behind the item, as text.
     */
    public String getHref() {
        return href;
    }

    public String getHead_img_url() {
        return head_img_url;
    }
}
