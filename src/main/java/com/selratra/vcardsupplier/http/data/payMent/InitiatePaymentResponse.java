/*
 * Extends BaseResponse with an InitiatePaymentEntity in data; it is null until setData stores one.
 */
package com.selratra.vcardsupplier.http.data.payMent;

import com.selratra.vcardsupplier.http.data.BaseResponse;

public class InitiatePaymentResponse extends BaseResponse {

    private InitiatePaymentEntity data;

    public InitiatePaymentEntity getData() {
        return data;
    }

    public void setData(InitiatePaymentEntity data) {
        this.data = data;
    }
}
