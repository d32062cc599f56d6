/*
 * Profile of the logged-in user, which BaseApp keeps in currentUser. It holds the id and access
 * token, coin, frozen and profit-or-loss balances, avatar, RongIM token, bound broker id, a broker
 * flag, and nickname and sex. Every field is a String, money and flags included, and there is no
 * checking.
 */
package cn.rentevel.pinjin.bean;

public class UserBean {
    private String id;
    private String access_token;
    //用户拼金币数
    private String totalMoney;
    //冻结的资金
    private String frozenMoney;
    //盈亏
    private String yingkuiMoney;
    //用户头像
    private String userPhoto;
    //融云token
    private String ry_token;
    //用户绑定了的经纪人Id
    private String orgId;
    //是否是经纪人（1是 2否）
    private String isBroker;
    //经纪人昵称
    private String nickname;
    //经纪人性别
    private String sex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The snake_case field names carry into the accessor names getAccess_token and getRy_token;
     * renaming a field means renaming these accessors too.
     */
    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * The balances are Strings, so arithmetic needs Float.parseFloat, which throws
     * NullPointerException on null and NumberFormatException on text such as "".
     */
    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getFrozenMoney() {
        return frozenMoney;
    }

    public void setFrozenMoney(String frozenMoney) {
        this.frozenMoney = frozenMoney;
    }

    public String getYingkuiMoney() {
        return yingkuiMoney;
    }

    public void setYingkuiMoney(String yingkuiMoney) {
        this.yingkuiMoney = yingkuiMoney;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    /**
     * Holds the token used to connect to RongIM, which BaseApp starts in onCreate; it is null
     * until set.
     */
    public String getRy_token() {
        return ry_token;
    }

    public void setRy_token(String ry_token) {
        this.ry_token = ry_token;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * A String code, "1" for broker and "2" for not, so compare it with equals, not ==; null means
     * unset.
     */
    public String getIsBroker() {
        return isBroker;
    }

    public void setIsBroker(String isBroker) {
        this.isBroker = isBroker;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
