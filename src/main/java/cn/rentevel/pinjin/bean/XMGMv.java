/*
 * One live course listing: id, name, category, speaker details and photo, video server and mp4
 * address, online count and status, chat room id, and a start time given only to the minute. Every
 * field is a String with plain accessors, so numbers such as the online count must be parsed by
 * callers.
 */
package cn.rentevel.pinjin.bean;

/**
 * 期商讲堂直播课程
 */
public class XMGMv {
    //课程(直播)id
    private String id;
    //课程名称
    private String liveName;
    //分类别
    private String liveNative;
    //讲师
    private String speaker;
    //讲师简介
    private String speakerSummary;
    //讲师头像
    private String speakerImg;
    //讲师头衔
    private String speakerEdu;
    //视频服务地址
    private String vServer;
    //视频下载地址
    private String vmp4url;
    //在线人数
    private String onlineUserNum;
    //是否在线
    private String online;
    //房间id
    private String chatRoom_id;
    //直播时间（精确到xx:xx）
    private String liveTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getLiveNative() {
        return liveNative;
    }

    public void setLiveNative(String liveNative) {
        this.liveNative = liveNative;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getSpeakerSummary() {
        return speakerSummary;
    }

    public void setSpeakerSummary(String speakerSummary) {
        this.speakerSummary = speakerSummary;
    }

    public String getSpeakerImg() {
        return speakerImg;
    }

    public void setSpeakerImg(String speakerImg) {
        this.speakerImg = speakerImg;
    }

    public String getSpeakerEdu() {
        return speakerEdu;
    }

    public void setSpeakerEdu(String speakerEdu) {
        this.speakerEdu = speakerEdu;
    }

    /**
     * The lowercase v follows the field name; under JavaBeans rules, getvServer maps to property
     * "vServer", while getVServer would map to "VServer", so renaming it changes the derived
     * property name.
     */
    public String getvServer() {
        return vServer;
    }

    public void setvServer(String vServer) {
        this.vServer = vServer;
    }

    public String getVmp4url() {
        return vmp4url;
    }

    public void setVmp4url(String vmp4url) {
        this.vmp4url = vmp4url;
    }

    /**
     * A String, so it must be parsed before any numeric comparison, and "" or null would make
     * Integer.parseInt throw.
     */
    public String getOnlineUserNum() {
        return onlineUserNum;
    }

    public void setOnlineUserNum(String onlineUserNum) {
        this.onlineUserNum = onlineUserNum;
    }

    /**
     * The online status is also a String, so check it with equals against whatever value the data
     * source uses.
     */
    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    /**
     * The underscore carries into the accessor names getChatRoom_id and setChatRoom_id.
     */
    public String getChatRoom_id() {
        return chatRoom_id;
    }

    public void setChatRoom_id(String chatRoom_id) {
        this.chatRoom_id = chatRoom_id;
    }

    /**
     * Holds only hours and minutes, with no date, so it cannot order courses that fall on
     * different days.
     */
    public String getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }
}
