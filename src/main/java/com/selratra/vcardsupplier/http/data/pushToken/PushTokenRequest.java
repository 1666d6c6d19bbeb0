/*
 * Sends the current push token together with the previous one; both strings can only be set.
 */
package com.selratra.vcardsupplier.http.data.pushToken;

public class PushTokenRequest {

    private String token;

    private String oldToken;

    public void setToken(String token) {
        this.token = token;
    }

    public void setOldToken(String oldToken) {
        this.oldToken = oldToken;
    }
}
