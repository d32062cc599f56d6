/*
 * Runs a Runnable on the main thread after a delay, creating a new Handler on the main Looper for
 * each call.
 */
package cn.rentevel.pinjin.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    /**
     * 延迟 delayMillis 毫秒后在主线程执行
     */
    public static void runInUIThread(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
