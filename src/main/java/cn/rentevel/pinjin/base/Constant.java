/*
 * Integer codes for user list type (holding or favorite) and for course type (data, analysis,
 * survey).
 */
package cn.rentevel.pinjin.base;

public class Constant {

    /**普通用户(1持仓  2收藏)*/
    public static final int  USER_TYPE_CHECK = 1;
    public static final int  USER_TYPE_COLLECTION = 2;

    /**课程类型（1数据 2分析 3调研）*/
    public static final int TASK_TYPE_DATA = 1;
    public static final int TASK_TYPE_INFO = 2;
    public static final int TASK_TYPE_INVESTIGATION = 3;
}
