/*
 * Keeps one lazily built xUtils HttpUtils client with a 10-second timeout, no response cache and
 * gbk decoding of response text. Its StringCallback adapter turns string replies into
 * IRequestCallBack calls. The body is parsed as JSON and "code" 1 counts as success. On success
 * the callback gets either "data" converted to the type RequestType maps for the apiType, or the
 * raw body when no type is mapped.
 */
package cn.rentevel.pinjin.net;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 作用：XUtils网络请求封装类
 */
public class XutilsRequest {

    public static final int HAVEEXCEPTION = -1;
    private static final int TIMEOUT = 10000;
    private static HttpUtils httpUtils;

    /**
     * Synchronized so that concurrent first calls build one client; the timeout, cache and charset
     * settings are applied only when the client is created.
     */
    public static synchronized HttpUtils getRequestSingleton() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
            httpUtils.configTimeout(TIMEOUT);
            httpUtils.configCurrentHttpCacheExpiry(0);//不需要缓存
            httpUtils.configResponseTextCharset("gbk");
        }
        return httpUtils;
    }

    /**
     * apiType serves as the key for the bean-type lookup and as the request type passed back with
     * every success or fail.
     */
    protected static class StringCallback<T> extends RequestCallBack<String> {
        private IRequestCallBack callback;
        private String apiType;
        private Object tag;

        public StringCallback(IRequestCallBack callback, String apiType) {
            this.callback = callback;
            this.apiType = apiType;
        }

        public StringCallback(IRequestCallBack callback, String apiType, Object tag) {
            this(callback, apiType);
            this.tag = tag;
        }

        @Override
        public void onStart() {
            Log.i("request", "start");
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            Log.i("request", "loading");
        }

        @Override
        public void onSuccess(ResponseInfo<String> info) {
            try {
                LogUtils.i("onSuccess:" + info.result);
                Type t = RequestType.getRequestBeanClass(apiType);
                JSONObject object = new JSONObject(info.result);
                // optInt reads a string "1" as 1 and gives 0 when "code" is missing or not
                // numeric. Such a reply fails with state "0" and the "msg" text, or an empty
                // description when "msg" is absent.
                if (object.optInt("code") == 1) {
                    if (t != null) {
                        callback.success(JsonUtil.toBean(object.optString("data"), t), apiType);
                    } else {
                        callback.success(info.result, apiType);
                    }
                } else {
                    VolleyTaskError error = new VolleyTaskError();
                    error.setState("" + object.optInt("code"));
                    error.setDesc(object.optString("msg"));
                    callback.fail(error, apiType);
                }
            } catch (Exception e) {
                // Reached on bad JSON and also when callback.success throws, so one reply can
                // produce a success call followed by a fail call.
                e.printStackTrace();
                VolleyTaskError error = new VolleyTaskError();
                error.setDesc("数据解析错误");
                callback.fail(error, apiType);
            }
        }

        @Override
        public void onFailure(HttpException he, String msg) {
            LogUtils.e("Failed:" + he.getExceptionCode() + "Msg:" + msg);
            VolleyTaskError error = new VolleyTaskError();
            // Only the xUtils exception code is passed on; the message is logged and the error
            // carries no description.
            error.setState(String.valueOf(he.getExceptionCode()));
            callback.fail(error, apiType);
        }
    }
}
