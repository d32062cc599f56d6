/*
 * Version details from the server as text with read-only getters. versionNum is a string, so
 * comparing versions by string order misleads: "10" sorts before "9".
 */
package cn.rentevel.pinjin.bean;

/**
 * 服务器上的版本信息
 */
public class VersionBean {
    //版本号
    private String versionNum;
    //下载地址
    private String versionUrl;
    //更新内容
    private String content;

    public String getVersionNum() {
        return versionNum;
    }

    /**
     * The download address is returned exactly as received.
     */
    public String getVersionUrl() {
        return versionUrl;
    }

    public String getContent() {
        return content;
    }
}
