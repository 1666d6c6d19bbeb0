/*
 * Base for the app's Volley requests that send a JSON body and parse a JSON reply into T. The
 * constructors join the base URL and the path, serialize the body with JsonUtils, read the
 * response type from the subclass's generic superclass, and set a 5 s timeout with 3 retries. On
 * the network thread, parseNetworkResponse unzips a gzipped reply, decodes it and builds a cache
 * entry from mCacheMaxAge. Volley then calls deliverResponse or deliverError, which hand off to
 * processResponse or processError and log the outcome through finish.
 */
package com.selratra.vcardsupplier.http;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.selratra.vcardsupplier.http.data.BaseResponse;
import com.selratra.vcardsupplier.utils.JsonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class BaseVolleyRequest<T extends BaseResponse> extends Request<T> {

    public static final int DEFAULT_MAX_RETRIES = 3;
    public static final int DEFAULT_TIMEOUT_MS = 5000;

    public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
    public static final String ENCODING_GZIP = "gzip";
    public static final String PROTOCOL_CHARSET = "utf-8";

    public static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    /**
     * Stays null when the body object is null, which makes getBody return null and getCacheKey use
     * the bare URL.
     */
    protected String mRequestBody;

    /**
     * Passed to JsonUtils.fromJson; as a Type it can hold a parameterized reply type such as a
     * generic list wrapper.
     */
    protected Type mEntityType;

    protected Class<T> mEntityClass;

    protected Priority mPriority = Priority.NORMAL;

    /**
     * In seconds; parseCacheHeaders turns it into an absolute expiry time.
     */
    protected long mCacheMaxAge = 30;


    /**
     * POST
     */
    public BaseVolleyRequest(String url, Object obj) {
        this(Method.POST, url, obj);
    }

    public BaseVolleyRequest(int method, String url, Object obj) {
        // The base URL comes from the UrlManager singleton, and url is only the path appended to
        // it.
        this(method, UrlManager.getInstance().getBaseUrl(), url, obj);
    }

    public BaseVolleyRequest(int method, String baseUrl, String url, Object obj) {
        // The strings are joined as they are, so the base URL must end with the separator the path
        // needs. The null error listener is fine because deliverError is overridden and never uses
        // it.
        super(method, baseUrl + url, null);
        if (obj != null) {
            mRequestBody = JsonUtils.toJson(obj);
        }
        // getClass() is the runtime subclass, so the reply type is only found when that class
        // directly extends this one with a concrete argument, as in X extends
        // BaseVolleyRequest<ShopResponse>.
        mEntityType = getResponseType(getClass());
        // Each retry lengthens the timeout by the default backoff multiplier, so one call may make
        // up to 4 attempts.
        setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public BaseVolleyRequest(int method, String url, Object obj, Type entityType) {
        this(method, UrlManager.getInstance().getBaseUrl(), url, obj);
        // Replaces the reflected type, for callers whose class carries no usable type argument.
        mEntityType = entityType;
    }

    public static Class<?> getSuperClassGenricType(Class<?> clazz) {
        return getSuperClassGenricType(clazz, 0);
    }

    /**
     * 获取泛型类型
     */
    public static Class<?> getSuperClassGenricType(Class<?> clazz, int index) throws IndexOutOfBoundsException {
        // Returns Object.class when the direct superclass is not parameterized, when index is out
        // of range, or when the argument is itself generic (a ParameterizedType rather than a
        // Class), so it never throws.
        Type genType = clazz.getGenericSuperclass();
        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

        if (index >= params.length || index < 0) {
            return Object.class;
        }
        if (!(params[index] instanceof Class)) {
            return Object.class;
        }
        return (Class<?>) params[index];
    }

    public static Type getResponseType(Class<?> clazz) throws IndexOutOfBoundsException {
        // Only the direct superclass is inspected, and its first argument is returned as is,
        // nested generics included. A class two levels down therefore sees its parent's arguments,
        // which may be type variables.
        Type genType = clazz.getGenericSuperclass();
        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        if (params.length > 0) {
            return params[0];
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> successResponse;
        // With no charset in Content-Type, Volley's parser returns its own default rather than
        // UTF-8.
        String charset = HttpHeaderParser.parseCharset(response.headers);
        try {
            String json = null;
            byte[] data;
            // Unzipping happens only when the response headers carry the value "gzip" exactly,
            // under the Content-Encoding key.
            if (ENCODING_GZIP.equals(response.headers.get(HEADER_CONTENT_ENCODING))) {
                data = uncompressGzip(response.data);
            } else {
                data = response.data;
            }
            json = new String(data, charset);
            if (VolleyExLog.DEBUG) {
                Log.i(VolleyExLog.TAG, "url: " + getUrl() + ", statusCode: " + response.statusCode);
                Log.i(VolleyExLog.TAG, "response: " + json);
            }
            // A malformed reply or an unsupported charset ends in the catch below and becomes a
            // ParseError, which Volley routes to deliverError.
            T entity = JsonUtils.fromJson(json, mEntityType);
            // The cache entry's lifetime comes from mCacheMaxAge, not from the server's cache
            // headers.
            successResponse = Response.success(entity, parseCacheHeaders(response, mCacheMaxAge));
        } catch (Exception e) {
            if (VolleyExLog.DEBUG) {
                Log.i(VolleyExLog.TAG, "parse error");
            }
            e.printStackTrace();
            successResponse = Response.error(new ParseError(e));
        }
        return successResponse;
    }

    @Override
    protected void deliverResponse(T response) {
        if (VolleyExLog.DEBUG) {
            Log.i(VolleyExLog.TAG, "response success:" + getUrl() + ":" + JsonParser.toJson(response));
        }
        // The result of processResponse is ignored; finish(true) logs success whatever it returns.
        processResponse(response);
        finish(true);
    }

    /**
     * Called from deliverResponse on Volley's delivery thread, which is the main thread in the
     * default queue setup.
     */
    protected abstract boolean processResponse(T response);

    /**
     * The default ignores every failure; subclasses override it to react to timeouts, HTTP errors
     * and ParseError.
     */
    protected boolean processError(VolleyError error) {
        return false;
    }

    @Override
    public void deliverError(VolleyError error) {
        if (VolleyExLog.DEBUG) {
            Log.e(VolleyExLog.TAG, "request fail:" + getUrl() + ":" + error.getMessage());
            error.printStackTrace();
            if (error.networkResponse != null) {
                if (VolleyExLog.DEBUG) {
                    Log.e(VolleyExLog.TAG, "statusCode" + error.networkResponse.statusCode);
                }
                String res = null;
                try {
                    // The error body is decoded as UTF-8 whatever its declared charset, and only
                    // for the log.
                    res = new String(error.networkResponse.data, "utf-8");
                    Log.e(VolleyExLog.TAG, res);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        processError(error);
        finish(false);
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        byte[] result = null;
        if (mRequestBody != null) {
            try {
                result = mRequestBody.getBytes(PROTOCOL_CHARSET);
                // The body is gzipped only when the request's own Accept-Encoding header is
                // exactly "gzip"; a value such as "gzip, deflate" leaves it plain.
                String encode = getHeaders().get(HEADER_ACCEPT_ENCODING);
                if (ENCODING_GZIP.equals(encode)) {
                    result = compressGzip(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public String getCacheKey() {
        String url = getUrl();
        if (mRequestBody != null) {
            // Appending the body gives POSTs to one URL with different bodies separate cache
            // entries.
            url += mRequestBody;
        }
        return url;
    }

    public void setPriority(Priority p) {
        // The queue dispatches higher priorities first and keeps submission order within one
        // priority.
        mPriority = p;
    }

    @Override
    public Priority getPriority() {
        return mPriority;
    }

    @SuppressWarnings("deprecation")
    public void start() {
        if (VolleyExLog.DEBUG) {
            String method = VolleyExLog.getMethodName(getMethod());
            Log.e(VolleyExLog.TAG, "request start:" + method + ":" + getUrl());
            Log.e(VolleyExLog.TAG, "request body:" + mRequestBody);
            Log.i(VolleyExLog.TAG, "request Priority:" + mPriority);
        }
    }

    public void setCacheMaxAge(long seconds) {
        // Takes effect only if set before the reply is parsed.
        mCacheMaxAge = seconds;
    }

    public void finish(boolean isSuccess) {
        if (VolleyExLog.DEBUG) {
            Log.i(VolleyExLog.TAG, "request end:" + getUrl() + ":" + isSuccess);
        }
    }

    public static byte[] compressGzip(byte[] b) {
        // Returns the input unchanged when it is null or empty, or when compression throws.
        GZIPOutputStream gzip = null;
        ByteArrayOutputStream out = null;
        byte[] result = b;
        if (b != null && b.length != 0) {
            try {
                out = new ByteArrayOutputStream();
                gzip = new GZIPOutputStream(out);
                gzip.write(b);
                // finish writes the gzip trailer, so it must come before toByteArray or the output
                // would be truncated.
                gzip.finish();
                result = out.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (gzip != null) {
                        gzip.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static byte[] uncompressGzip(byte[] b) {
        // Returns the input unchanged when it is null or empty, or when it is not valid gzip; any
        // partly inflated output is then discarded.
        byte[] result = b;
        if (b != null && b.length != 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(b);
            try {
                GZIPInputStream gunzip = new GZIPInputStream(in);
                byte[] buffer = new byte[4096];
                int off;
                // Reads in 4 KB chunks until read returns -1 at the end of the stream.
                while ((off = gunzip.read(buffer)) >= 0) {
                    out.write(buffer, 0, off);
                }
                result = out.toByteArray();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Cache.Entry parseCacheHeaders(NetworkResponse response, long cacheMaxAge) {
        // Cache-Control and Expires are ignored. Because ttl equals softTtl, an entry past its
        // expiry is both stale and expired, so Volley fetches it again.
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;
        long serverDate = 0;
        String serverEtag = null;
        String headerValue;

        serverEtag = headers.get("ETag");

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        long softExpire;
        // The expiry is stored in the response headers, which are saved with the entry. A reply
        // parsed again from the cache then keeps its first expiry instead of getting a fresh one.
        String storedSoftExpire = headers.get("softExpire");
        if (!TextUtils.isEmpty(storedSoftExpire)) {
            // A non-numeric value throws NumberFormatException, which parseNetworkResponse turns
            // into a ParseError.
            softExpire = Long.parseLong(storedSoftExpire);
        } else {
            // Example: with cacheMaxAge 30 and now at T ms, softExpire is T + 30000.
            softExpire = now + cacheMaxAge * 1000;
            // This writes into response.headers, so that map must accept puts.
            headers.put("softExpire", softExpire + "");
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = entry.softTtl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }
}
