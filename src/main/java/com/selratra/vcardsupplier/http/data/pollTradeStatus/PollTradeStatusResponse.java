/*
 * Extends BaseResponse with a PollTradeStatusEntity in data, exposed through a plain getter and
 * setter.
 */
package com.selratra.vcardsupplier.http.data.pollTradeStatus;

import com.selratra.vcardsupplier.http.data.BaseResponse;

public class PollTradeStatusResponse extends BaseResponse {
    private PollTradeStatusEntity data;

    public PollTradeStatusEntity getData() {
        return data;
    }

    public void setData(PollTradeStatusEntity data) {
        this.data = data;
    }
}
