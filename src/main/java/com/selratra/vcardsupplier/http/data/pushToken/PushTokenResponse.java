/*
 * Extends BaseResponse with a package-private PushToken in data, plus a getter and setter.
 */
package com.selratra.vcardsupplier.http.data.pushToken;

import com.selratra.vcardsupplier.http.data.BaseResponse;

public class PushTokenResponse extends BaseResponse {

    PushToken data;

    public PushToken getData() {
        return data;
    }

    public void setData(PushToken data) {
        this.data = data;
    }
}
