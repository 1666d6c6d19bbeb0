/*
 * Extends BaseResponse with a TradeDetailEntity in data; it is null until setData is called.
 */
package com.selratra.vcardsupplier.http.data.tradeDetail;

import com.selratra.vcardsupplier.http.data.BaseResponse;

public class TradeDetailResponse extends BaseResponse {
    private TradeDetailEntity data;

    public TradeDetailEntity getData() {
        return data;
    }

    public void setData(TradeDetailEntity data) {
        this.data = data;
    }
}
