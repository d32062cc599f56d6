// Stand-in for xUtils 2's HttpUtils: holds the request settings XutilsRequest configures. The app
// never sends a request through it, so no send method is written.
package com.lidroid.xutils;

public class HttpUtils {
    private int timeout;
    private long currentHttpCacheExpiry;
    private String responseTextCharset = "UTF-8";

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long currentHttpCacheExpiry) {
        this.currentHttpCacheExpiry = currentHttpCacheExpiry;
        return this;
    }

    public HttpUtils configResponseTextCharset(String charset) {
        this.responseTextCharset = charset;
        return this;
    }
}
