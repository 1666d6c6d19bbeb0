/*
 * Volley HTTP stack that fails at once with an IOException when the device reports no usable
 * network. Otherwise it runs the normal HurlStack request and, in debug mode, logs both the extra
 * headers and the request's own headers. HurlStack receives a null URL rewriter and the given SSL
 * socket factory.
 */
package com.selratra.vcardsupplier.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;
import com.selratra.vcardsupplier.utils.NetworkUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;

public class HurlExStack extends HurlStack {
    private Context mContext;

    /**
     * A null context skips the network check; RequestQueueManager builds this stack with null, so
     * there the check never runs.
     */
    public HurlExStack(Context context, SSLSocketFactory sslSocketFactory) {
        super(null, sslSocketFactory);
        mContext = context;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        if (mContext != null && !NetworkUtils.isNetworkEnable(mContext)) {
            // The request fails before any connection is opened, and Volley reports it as a
            // network error.
            throw new IOException("network disable");
        }
        HttpResponse response = super.performRequest(request, additionalHeaders);
        // Headers are logged only after the request completes, so nothing is logged when it
        // throws.
        if (VolleyExLog.DEBUG) {
            Iterator<String> iterator = additionalHeaders.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Log.i(VolleyExLog.TAG, "head :" + key + " - " + additionalHeaders.get(key));
            }
            Map<String, String> headers = request.getHeaders();
            iterator = headers.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Log.i(VolleyExLog.TAG, "head :" + key + " - " + headers.get(key));
            }
        }
        return response;
    }
}
