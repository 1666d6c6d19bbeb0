/*
 * Holds the process-wide list of API base URLs and builds the headers sent with every request. A
 * single instance comes either from init, with caller-supplied URLs and protocol version, or
 * lazily from getInstance, using API_BASE_URL and PROTOCOL_VERSION. Whichever runs first wins, so
 * init must run before any getInstance call for its arguments to take effect. getBaseUrl returns
 * the front of the list, and updateWeight rotates the list so later requests go to the next URL.
 */
package com.selratra.vcardsupplier.http;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyLog;
import com.selratra.vcardsupplier.VCardAppcation;
import com.selratra.vcardsupplier.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlManager {
    public static final String TAG = UrlManager.class.getSimpleName();

    public static String[] API_BASE_URL = {
            "https://www.shop-service.example/portal/mobile/api/default" };

    public final static String PROTOCOL_VERSION = "1.0";
    public static String VERSION_CODE = "5";
    private static UrlManager mManager = null;
    private Application mApplication;
    private Url[] baseUrl;
    private String mVersion;

    /**
     * Wraps each URL in a Url entry, keeping the given order. urls must hold at least one entry,
     * since getBaseUrl and updateWeight index element 0.
     */
    private UrlManager(Application context, String[] urls, String version) {
        mApplication = context;
        baseUrl = new Url[urls.length];
        mVersion = version;
        for (int i = 0; i < baseUrl.length; i++) {
            baseUrl[i] = new Url();
            baseUrl[i].url = urls[i];
            baseUrl[i].weight = 1;
        }
    }

    public static synchronized UrlManager getInstance() {
        if (mManager == null) {
            mManager = new UrlManager(VCardAppcation.getApplication(),
                    API_BASE_URL, PROTOCOL_VERSION);
        }
        return mManager;
    }

    public Context getContext() {
        return mApplication;
    }

    /**
     * getTestUrl always returns null, so this always yields the URL currently at the front of the
     * rotated list.
     */
    public String getBaseUrl() {
        String testUrl = getTestUrl();
        if (testUrl == null) {
            testUrl = baseUrl[0].url;
        }
        return testUrl;
    }

    public String getTestUrl() {
        return null;
    }

    /**
     * CardId and PORTAL_SCARD_SESSION are added only while a login entity or a non-empty cookie
     * exists, so requests made before login or after the login entity is cleared carry only device
     * headers.
     */
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("DeviceId", DeviceUtils.getIMEI(mApplication));
        headers.put("ProtocolVersion", mVersion);
        headers.put("Device", Build.DEVICE);
        headers.put("Model", Build.MODEL);
        headers.put("PhoneNumber", DeviceUtils.getPhoneNumber(mApplication));
        headers.put("Product", Build.PRODUCT);
        headers.put("Product", "Android");
        headers.put("Board", Build.BOARD);
        headers.put("CLIENT_VERSION", VERSION_CODE);
        if (VCardAppcation.getLoginEntity() != null) {
            headers.put("CardId",
                    VCardAppcation.getLoginEntity().getUniqueId());
        }

        if (!TextUtils.isEmpty(VCardAppcation.getCookie())) {
            headers.put("PORTAL_SCARD_SESSION", VCardAppcation.getCookie());
        }
        return headers;
    }

    /**
     * Leaves an existing instance untouched, but sets the Volley log tag on every call.
     */
    public static synchronized void init(Application context, String[] urls,
            String version) {
        if (mManager == null) {
            mManager = new UrlManager(context, urls, version);
        }
        VolleyLog.setTag(TAG);
    }

    // Rotates the base URLs so the next one is tried first
    public void updateWeight() {
        // Example with [A, B, C]: tmp holds A, the loop shifts the array to [B, C, C], and the
        // last slot becomes A, giving [B, C, A]. A single URL stays unchanged.
        Url tmp = baseUrl[0];
        for (int i = 0; i < baseUrl.length - 1; i++) {
            baseUrl[i] = baseUrl[i + 1];
        }
        baseUrl[baseUrl.length - 1] = tmp;
    }

    private class Url {
        int weight;
        String url;
    }
}
