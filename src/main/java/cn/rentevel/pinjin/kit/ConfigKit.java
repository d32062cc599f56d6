/*
 * Wraps the private "config" preferences file: reads return stored strings, and writes return an
 * editor that is not yet saved.
 */
package cn.rentevel.pinjin.kit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的本地配置（登录信息等），保存在 SharedPreferences 中。
 */
public class ConfigKit {

    private SharedPreferences sp;

    public ConfigKit(Context context) {
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public String getString(String key) {
        // A missing key gives an empty string, so an absent key and stored empty text look the
        // same.
        return sp.getString(key, "");
    }

    /**
     * 调用方需要再调用 commit() 才会保存
     */
    public SharedPreferences.Editor putString(String key, String value) {
        // Each call opens a new editor, so two putString calls here mean two editors; chain
        // further puts on the returned editor and commit once.
        return sp.edit().putString(key, value);
    }
}
