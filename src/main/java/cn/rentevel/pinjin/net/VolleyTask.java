/*
 * Wraps HTTP GET and POST calls to the URL held in the instance, queues them on the request queue
 * that VolleySingleton shares, and turns each JSON reply into an IRequestCallBack success or fail
 * call. GET adds the map as encoded query parameters, while POST sends it as form fields. Both
 * read a "state" field and treat "200" as success. They then hand back either the raw "data" text
 * or a bean built by JsonUtil.toBean with the type RequestType gives for the URL. The reply
 * handlers read the url field when the reply arrives, so calling setUrl while a request is pending
 * changes the URL reported to the listener.
 */
package cn.rentevel.pinjin.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.rentevel.pinjin.utils.LogUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyTask {
    /**
     * Compared as a string against the reply's "state" value, so a numeric 200 and a string "200"
     * both match after getString.
     */
    private final String SUCCESS_MESSAGE_CODE = "200";
    private final String TAG = VolleyTask.class.getSimpleName();
    /**
     * Holds the most recent POST request only; each initPOST call replaces it.
     */
    public StringRequest request;
    public String url;
    private Context context;
    /**
     * Fetched again on every init call, so it needs the context to be set first.
     */
    private RequestQueue mRequestQueue;

    public VolleyTask(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * GET请求方式2：
     */
    public void initGET(IRequestCallBack listener) {
        // Delegates with no query parameters and isNeedAll false, so a successful reply is
        // converted to the bean type mapped for the URL.
        initGET(listener, null, false, null, false);
    }

    /**
     * GET请求方式2：
     */
    public void initGET(Map<String, String> data, IRequestCallBack listener) {
        initGET(listener, data, false, null, false);
    }

    /**
     * GET请求方式2：
     */
    public void initGET(boolean isNeedAll, IRequestCallBack listener) {
        initGET(listener, null, false, null, isNeedAll);
    }

    /**
     * GET请求方式2：
     */
    public void initGET(Map<String, String> data, boolean isNeedAll, IRequestCallBack listener) {
        initGET(listener, data, false, null, isNeedAll);
    }

    /**
     * GET请求方式:
     *
     * @param isNeedAll 是否需要返回整个json，true-all:整个json,false-part:过滤出data部分
     */
    public void initGET(final IRequestCallBack listener, Map<String, String> data, boolean isCache, String type, final boolean isNeedAll) {
        if (!TextUtils.isEmpty(url) && isTrueHttpUrl(url)) {
            mRequestQueue = VolleySingleton.getVolleySingleton(context).getRequestQueue();
            String getUrl = url;
            if (data != null) for (Map.Entry<String, String> e : data.entrySet())
                getUrl += (getUrl.contains("?") ? "&" : "?") + Uri.encode(e.getKey()) + "=" + Uri.encode(e.getValue());
            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, getUrl, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject json) {
                    String msg = "";
                    String msg_code = "";
                    VolleyTaskError error = new VolleyTaskError();
                    if (listener != null) {
                        try {
                            // The notice-list URL gets the raw JSON, without the state checks below.
                            if (url.equals(RequestType.GET_NOTICE_LIST)) {
                                listener.success(json.toString(), url);
                                return;
                            }
                            // msg_code stays empty when no state is found, which sends the reply
                            // down the fail branch below.
                            if (json.toString().contains("state")) {
                                msg_code = json.getString("state");
                                error.setState(msg_code);
                            }
                            if (json.has("desc")) {
                                msg = json.getString("desc");
                                error.setDesc(msg);
                            }
                            // With isNeedAll true the listener gets the "data" text, or the whole
                            // JSON when there is no "data". With isNeedAll false, "data" is
                            // required: getString throws when it is missing, and the catch reports
                            // a failure.
                            if (!TextUtils.isEmpty(json.toString()) && msg_code.equals(SUCCESS_MESSAGE_CODE)) {
                                if (isNeedAll) {
                                    if (json.has("data"))
                                        listener.success(json.getString("data"), url);
                                    else
                                        listener.success(json.toString(), url);
                                } else {
                                    listener.success(JsonUtil.toBean(json.getString("data"), RequestType.getRequestBeanClass(url)), url);
                                }
                            } else {
                                // The default description is used only when the server sent no
                                // "desc", so a server message always takes precedence.
                                if (TextUtils.isEmpty(msg)) {
                                    error.setDesc("数据返回错误");
                                }
                                listener.fail(error, url);
                            }
                        } catch (Exception e) {
                            error.setDesc("数据返回异常");
                            listener.fail(error, url);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors, timeouts and HTTP error statuses all reach the listener with
                    // the same fixed description and no state.
                    if (listener != null) {
                        VolleyTaskError vte = new VolleyTaskError();
                        vte.setDesc("数据返回有误");
                        listener.fail(vte, url);
                    }
                }
            });
            // Volley grows the timeout by the multiplier on each retry, so the single retry waits
            // 10000 + 10000 × 1.0 = 20000 ms.
            jr.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));//设置超时时间10秒，重试次数1次
            mRequestQueue.add(jr);
        }
    }

    /**
     * POST请求方式2：
     */
    public void initPOST(Map<String, String> data, IRequestCallBack listener) {
        // Same as the three-argument form with isNeedAll false.
        initPOST(data, listener, false);
    }

    /**
     * POST请求方式2：
     *
     * @param isNeedAll 是否需要data的整个json数据，true 整个json数据，false 过滤掉data后的json数据
     */
    public void initPOST(Map<String, String> data, boolean isNeedAll, IRequestCallBack listener) {
        initPOST(data, listener, isNeedAll);
    }

    /**
     * POST请求方式：
     *
     * @param data      POST请求字段参数
     * @param listener  回调的监听接口
     * @param isNeedAll 是否需要data的整个json数据，true 整个json数据，false 过滤掉data后的json数据
     */
    public void initPOST(final Map<String, String> data, final IRequestCallBack listener, final boolean isNeedAll) {
        // A blank or non-http(s) URL skips the request and reports a failure straight away through
        // the else branch.
        if (!TextUtils.isEmpty(url) && isTrueHttpUrl(url)) {
            mRequestQueue = VolleySingleton.getVolleySingleton(context).getRequestQueue();
            request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    Log.d("response:", "----> " + result);
                    String msg = "";
                    String msg_code = "";
                    VolleyTaskError error = new VolleyTaskError();
                    try {
                        JSONObject obj = new JSONObject(result);
                        // The check searches the whole serialized reply, and a match counts as
                        // success without any "state". The object's text is taken before the put,
                        // so for {"access_token":"x"}, "data" becomes the string
                        // {"access_token":"x"}.
                        if (obj.toString().contains("access_token")) {
                            msg_code = SUCCESS_MESSAGE_CODE;
                            obj.put("data", obj.toString());
                        } else {
                            if (obj.toString().contains("state")) {
                                msg_code = obj.getString("state");
                                error.setState(msg_code);
                            }
                            if (obj.has("desc")) {
                                msg = obj.getString("desc");
                                error.setDesc(msg); // 错误信息
                            }
                            // For these URLs a reply without "data" gets its own text as "data",
                            // but "state" still decides success.
                            if (url.contains(RequestType.XMGPUX)) {
                                if (!obj.has("data"))
                                    obj.put("data", obj.toString());
                            }
                            // 此地址的返回整体作为data，并视为成功
                            if (url.contains(RequestType.XMGHOSTPRICE)) {
                                obj.put("data", obj.toString());
                                msg_code = SUCCESS_MESSAGE_CODE;
                            }
                        }
                        // "result" is the raw body, so this tests that the body was non-empty and
                        // that the state resolved to "200".
                        if (!TextUtils.isEmpty(result) && msg_code.equals(SUCCESS_MESSAGE_CODE)) {
                            if (isNeedAll) {
                                // optString gives "" when "data" is absent, so the listener then
                                // receives an empty string rather than null.
                                listener.success(obj.optString("data"), url);
                            } else {
                                // No "data" means the whole reply is passed as text. Otherwise
                                // "data" must be JSON object text, or the JSONObject constructor
                                // throws and the catch reports the failure.
                                if (TextUtils.isEmpty(obj.optString("data")))
                                    listener.success(obj.toString(), url);
                                else {
                                    JSONObject jsonObject = new JSONObject(obj.optString("data"));
                                    // When "data" holds a "list" array, only that array is
                                    // converted, with newline characters removed from its text
                                    // first.
                                    if (jsonObject.optJSONArray("list") != null) {
                                        listener.success(JsonUtil.toBean(jsonObject.optString("list").replace("\n", ""), RequestType.getRequestBeanClass(url)), url);
                                    } else {
                                        listener.success(JsonUtil.toBean(jsonObject.toString(), RequestType.getRequestBeanClass(url)), url);
                                    }
                                }
                            }
                        } else {
                            if (TextUtils.isEmpty(msg)) {
                                error.setDesc("数据返回有误");
                            }
                            listener.fail(error, url);
                        }
                    } catch (Exception e) {
                        // The exception's message becomes the description and may be null, so
                        // listeners that read getDesc need to allow for that.
                        error.setDesc(e.getMessage());
                        listener.fail(error, url);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (listener != null) {
                        VolleyTaskError e = new VolleyTaskError();
                        e.setDesc("请求失败");
                        listener.fail(e, url);
                        LogUtil.e(TAG, "error: " + error.getMessage());
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return data;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    return params;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));//设置超时时间10秒，重试次数1次
            mRequestQueue.add(request);
        } else {
            listener.fail(new VolleyTaskError("错误的请求路经"), url);
        }
    }

    private boolean isTrueHttpUrl(String requestURL) {
        return requestURL.startsWith("http://") || requestURL.startsWith("https://") ? true : false;
    }
}
