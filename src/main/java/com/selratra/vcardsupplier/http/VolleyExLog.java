/*
 * Maps a Volley Request.Method constant to an HTTP method name for log output. TAG and DEBUG are
 * plain mutable static settings.
 */
package com.selratra.vcardsupplier.http;

import com.android.volley.Request;

public class VolleyExLog {
    public static String TAG = "VolleyEx";
    public static boolean DEBUG = false;

    /**
     * DEPRECATED_GET_OR_POST is reported as POST. Any value outside the listed constants, such as
     * 99, yields "Unknown method".
     */
    public static String getMethodName(int method) {
        String methodName = "Unknown method";
        switch (method) {
        case Request.Method.DEPRECATED_GET_OR_POST:
            methodName = "POST";
            break;
        case Request.Method.GET:
            methodName = "GET";
            break;
        case Request.Method.POST:
            methodName = "POST";
            break;
        case Request.Method.PUT:
            methodName = "PUT";
            break;
        case Request.Method.DELETE:
            methodName = "DELETE";
            break;
        case Request.Method.HEAD:
            methodName = "HEAD";
            break;
        case Request.Method.OPTIONS:
            methodName = "OPTIONS";
            break;
        case Request.Method.TRACE:
            methodName = "TRACE";
            break;
        case Request.Method.PATCH:
            methodName = "PATCH";
            break;
        }
        return methodName;
    }
}
