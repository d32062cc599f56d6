/*
 * Result contract: success gets a result object and request type and may throw JSONException; fail
 * gets a VolleyTaskError.
 */
package cn.rentevel.pinjin.net;

import org.json.JSONException;

public interface IRequestCallBack {
    public void success(Object object, String requestType) throws JSONException;
    public void fail(VolleyTaskError volleyTaskError, String requestType);
}
