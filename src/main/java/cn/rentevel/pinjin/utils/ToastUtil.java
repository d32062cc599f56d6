/*
 * Shows a short toast from any thread, using the application instance as its context.
 */
package cn.rentevel.pinjin.utils;

import android.os.Looper;
import android.widget.Toast;

import cn.rentevel.pinjin.base.BaseApp;

public class ToastUtil {

    /**
     * 任意线程都可调用，在主线程弹出短提示
     */
    public static void shortToast(final String text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApp.getInstance(), text, Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast is shown at once; from any other thread it is posted to the
        // main thread with zero delay.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            ThreadUtil.runInUIThread(show, 0);
        }
    }
}
