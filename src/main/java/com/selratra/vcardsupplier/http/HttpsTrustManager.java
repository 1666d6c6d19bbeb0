/*
 * Hands HTTPS connections the platform's default SSLSocketFactory. The cast is needed because
 * getDefault is declared to return SocketFactory.
 */
package com.selratra.vcardsupplier.http;

import android.content.Context;

import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory for HTTPS requests; the platform default, which trusts the system CAs.
 */
public class HttpsTrustManager {

    public static SSLSocketFactory getSSLSocketFactory(Context context) {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }
}
