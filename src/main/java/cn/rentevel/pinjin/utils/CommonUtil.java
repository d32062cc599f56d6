/*
 * Gathers stateless static helpers for the rest of the app: system bar tinting, network and
 * phone-number checks, random tokens, ListView height fixing, a check for an installed package,
 * date formatting, reading a file into Base64, and a one-time image loader setup. None of the
 * helpers shares state with another, except that readStream delegates to readAll, which XMGTools
 * also uses for HTTP bodies.
 */
package cn.rentevel.pinjin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class CommonUtil {

    /**
     * 修改状态栏颜色（5.0 及以上）
     */
    public static void setStatusBarColor(Activity activity, int color) {
        // Window.setStatusBarColor exists only from API 21. The flag is needed as well, because
        // without it the window does not draw the bar background and the color does not show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * 修改导航栏颜色（5.0 及以上）
     */
    public static void setNavigationBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setNavigationBarColor(color);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected here.
        return info != null && info.isConnected();
    }

    /**
     * 11 位、以 1 开头的手机号
     */
    public static boolean isMobile(String mobile) {
        // matches tests the whole string, so "12345678901" passes while "1234567890" (10 digits)
        // or a number with a leading "+" fails. A null input returns false.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * 随机数：图片验证码和发送短信验证码请求用同一个 token 对应
     */
    public static long getSuiJiNumber() {
        // Masking with Long.MAX_VALUE clears the sign bit, so the result always lies between 0 and
        // Long.MAX_VALUE; for example, -1 becomes Long.MAX_VALUE.
        return new Random().nextLong() & Long.MAX_VALUE;
    }

    /**
     * ListView 放在 ScrollView 里时，按所有行的高度设置 ListView 的高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Before layout the width is 0, and a spec of 0 means UNSPECIFIED, so rows are measured
        // without a width limit in that case.
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY) : 0;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView makes the adapter build a fresh view for each row, so
            // this loop costs one inflation per item.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n-1 dividers between them; for 3 rows of 100 px and a 2 px divider, the
        // height is 300 + 4 = 304. An empty list gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * 是否安装了 QQ
     */
    public static boolean isQQClientAvailable(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is what yields false.
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 秒级时间戳（毫秒时间戳的前 10 位）转成 yyyy-MM-dd HH:mm:ss
     */
    public static String times(String time) {
        // The input is in seconds, so it is multiplied by 1000 for Date; "1" becomes 1000 ms. The
        // result uses the device's default time zone, and parseLong throws on a null or
        // non-numeric input.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(time) * 1000L));
    }

    /**
     * 一个月前的日期 yyyy-MM-dd
     */
    public static String getLastMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps the day to the target month, so March 31 becomes the last day of
        // February.
        calendar.add(Calendar.MONTH, -1);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * 读取文件，返回 Base64 字符串（上传头像用）
     */
    public static String readStream(String path) throws IOException {
        // NO_WRAP gives one unbroken line of Base64 with no line breaks.
        return Base64.encodeToString(readAll(new FileInputStream(path)), Base64.NO_WRAP);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // read returns -1 at end of stream; only the len bytes actually read are copied from the
        // buffer.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * 初始化 Universal Image Loader（只初始化一次）
     */
    public static void initImageLoader(Context context) {
        // The isInited check makes later calls do nothing, so the first configuration stays in
        // effect.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }
}
