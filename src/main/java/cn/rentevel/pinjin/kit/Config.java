/*
 * String constants naming the access token, its time, user name, password and nickname keys.
 */
package cn.rentevel.pinjin.kit;

public class Config {
    public static final String ACCESS_TOKEN = "access_token";
    public static final String ACCESS_TOKEN_TIME = "access_token_time";
    public static final String USER_NAME = "userName";
    public static final String PASSWORD = "password";
    public static final String NICK_NAME = "nickname";
}
