/*
 * Groups static helpers around the logged-in user. Two of them make asynchronous BaseApi calls
 * that refresh the balance and profit figures on the current user and the holdings list in
 * BaseApp, then announce the change with a TestEventFirst on EventBus. A set of blocking
 * HttpURLConnection wrappers returns raw response bodies. The rest counts tickets of a given value
 * and checks the debuggable flag.
 */
package cn.rentevel.pinjin.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.bean.MyGoodsBean;
import cn.rentevel.pinjin.bean.UserBean;
import cn.rentevel.pinjin.bean.ticketBean;
import cn.rentevel.pinjin.kit.TestEventFirst;
import cn.rentevel.pinjin.net.BaseApi;
import cn.rentevel.pinjin.net.IRequestCallBack;
import cn.rentevel.pinjin.net.JsonUtil;
import cn.rentevel.pinjin.net.VolleyTaskError;

import com.google.gson.reflect.TypeToken;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class XMGTools {

    /**
     * 刷新用户资金（总资金、冻结资金），完成后发送 TestEventFirst
     */
    public static void getUserMoney(Context context) {
        // The response arrives through IRequestCallBack; the failure case is ignored, so no event
        // is posted when the request fails.
        BaseApi.findUserAccountBalance(context, getAccessToken(), new IRequestCallBack() {
            @Override
            public void success(Object object, String requestType) throws JSONException {
                // The response object's toString is parsed as JSON, and a JSONException is passed
                // on to the caller of success.
                JSONObject data = new JSONObject(object.toString());
                UserBean user = BaseApp.getInstance().getCurrentUser();
                if (user != null) {
                    user.setTotalMoney(data.optString("totalMoney"));
                    user.setFrozenMoney(data.optString("frozenMoney"));
                }
                // The event is posted even when no user is logged in, so listeners must cope with
                // a null current user.
                EventBus.getDefault().post(new TestEventFirst("资金"));
            }

            @Override
            public void fail(VolleyTaskError volleyTaskError, String requestType) {
            }
        });
    }

    /**
     * 刷新持仓盈亏和各货品已买手数，完成后发送 TestEventFirst
     */
    public static void getYingKuiMoney(Context context) {
        BaseApi.getYingKuiMoney(context, getAccessToken(), new IRequestCallBack() {
            @Override
            public void success(Object object, String requestType) throws JSONException {
                JSONObject data = new JSONObject(object.toString());
                UserBean user = BaseApp.getInstance().getCurrentUser();
                if (user != null) {
                    user.setYingkuiMoney(data.optString("yingkuiMoney"));
                }
                // The "list" field is converted into MyGoodsBean objects through JsonUtil with a
                // TypeToken, and the result replaces BaseApp's holdings list.
                List<MyGoodsBean> list = JsonUtil.toBean(data.optString("list"), new TypeToken<List<MyGoodsBean>>() {
                }.getType());
                BaseApp.getInstance().setMyGoodsList(list);
                EventBus.getDefault().post(new TestEventFirst("盈亏"));
            }

            @Override
            public void fail(VolleyTaskError volleyTaskError, String requestType) {
            }
        });
    }

    private static String getAccessToken() {
        // The token is read from the config store, and an empty string is sent when none is saved.
        return BaseApp.getInstance().getConfigKit().getString("access_token", "");
    }

    /**
     * 以下为阻塞请求，需在子线程调用；失败返回 ""
     */
    public static String getDealDeal(String url) {
        return request(url, "GET", null);
    }

    public static String getLoginData(String url) {
        // This is a POST with no body, because a null json skips the output stream.
        return request(url, "POST", null);
    }

    public static String getMessgeCode(String url) {
        return request(url, "GET", null);
    }

    public static String updateUserInfo(String url, String json) {
        return request(url, "POST", json);
    }

    public static String outMoney(String url, String json) {
        return request(url, "POST", json);
    }

    /**
     * This method blocks for up to about 10 s to connect and 10 s per read. A request body is
     * written only when json is not null.
     */
    private static String request(String url, String method, String json) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (json != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
            // The body is decoded as UTF-8. getInputStream throws for HTTP error statuses, which
            // falls into the catch block below.
            String body = new String(CommonUtil.readAll(conn.getInputStream()), "UTF-8");
            conn.disconnect();
            return body;
        } catch (Exception e) {
            // Every failure, whether network, timeout or error status, gives "", which callers
            // cannot tell apart from an empty response body.
            return "";
        }
    }

    /**
     * 赢家券列表中面额为 sum 的未使用券张数
     */
    public static int getTicketCount(int sum) {
        int count = 0;
        List<ticketBean> list = BaseApp.getInstance().getTicketList();
        if (list != null) {
            for (ticketBean bean : list) {
                // A ticket counts only when its sum matches exactly and its state equals 1. A null
                // ticket list gives 0.
                if (bean.getSum() == sum && bean.getState() == 1) {
                    count++;
                }
            }
        }
        return count;
    }

    public static boolean isApkDebugable(Context context) {
        // The check reads the FLAG_DEBUGGABLE bit of the installed app's flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
