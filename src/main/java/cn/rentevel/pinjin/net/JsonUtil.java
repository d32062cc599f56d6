/*
 * Parses JSON into any type through one shared Gson instance; passing a Type such as a
 * parameterized List<PinjinBean> keeps the element type, which a plain Class cannot.
 */
package cn.rentevel.pinjin.net;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {

    private static final Gson gson = new Gson();

    /**
     * json 转成 type 类型的对象
     */
    public static <T> T toBean(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
