/*
 * Holds one app-wide Volley RequestQueue built on HurlExStack, with the SSL socket factory from
 * HttpsTrustManager. init must run before getInstance, which returns null until then. Later init
 * calls keep the first manager. cancelRequest cancels every queued or running request in that
 * queue.
 */
package com.selratra.vcardsupplier.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestQueueManager {
    private static RequestQueueManager mManager;
    private RequestQueue mRequestQueue;

    public static RequestQueueManager getInstance() {
        return mManager;
    }

    /**
     * 初始化
     */
    public static void init(Context context) {
        // A second init with another context is ignored; the first queue stays.
        if (mManager == null) {
            mManager = new RequestQueueManager(context);
        }
    }

    /**
     * Public, so calling it directly builds a separate queue that getInstance does not return.
     */
    public RequestQueueManager(Context context) {
        // The null context turns off HurlExStack's offline check for every request in this queue.
        mRequestQueue = Volley.newRequestQueue(context,
                new HurlExStack(null, HttpsTrustManager.getSSLSocketFactory(context)));
    }

    public void cancelRequest() {
        if (mRequestQueue != null) {
            RequestQueue.RequestFilter mRequestFilter = new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    // Matches every request whatever its tag, so requests of all callers are
                    // cancelled.
                    return true;
                }
            };
            mRequestQueue.cancelAll(mRequestFilter);
        }
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
