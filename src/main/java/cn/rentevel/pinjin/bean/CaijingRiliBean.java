/*
 * Holds one economic-calendar entry as text. With no setters or constructor arguments, values
 * arrive only through reflection, as Gson does in JsonUtil, matching fields by name.
 */
package cn.rentevel.pinjin.bean;

/**
 * 财经日历
 */
public class CaijingRiliBean {
    //时间
    private String time;
    //内容
    private String content;
    //前值
    private String qz;
    //预期值
    private String yqz;
    //实际值
    private String sjz;
    //重要程度
    private String star;

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getQz() {
        return qz;
    }

    public String getYqz() {
        return yqz;
    }

    public String getSjz() {
        return sjz;
    }

    /**
     * The importance level is text, so numeric use needs parsing first.
     */
    public String getStar() {
        return star;
    }
}
