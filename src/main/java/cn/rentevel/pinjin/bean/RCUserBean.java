/*
 * Mutable cached user record: the public no-argument constructor and setters let storage code
 * create it and fill it field by field, and id is the key it is stored and looked up under.
 */
package cn.rentevel.pinjin.bean;

/**
 * 缓存的融云用户（BaseDB 按 id 存取）
 */
public class RCUserBean {
    //用户id（主键）
    private String id;
    //昵称
    private String name;
    //头像地址
    private String portraitUri;

    /**
     * Explicit no-argument constructor, so reflection-based builders can instantiate it.
     */
    public RCUserBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }
}
