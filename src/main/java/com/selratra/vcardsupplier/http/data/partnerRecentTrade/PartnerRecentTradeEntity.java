/*
 * Wraps a List of PartnerRecentItem in data; unlike PartnerRecentTradeResponse, it does not extend
 * BaseResponse.
 */
package com.selratra.vcardsupplier.http.data.partnerRecentTrade;

import java.util.List;

public class PartnerRecentTradeEntity {

    private List<PartnerRecentItem> data;

    public List<PartnerRecentItem> getData() {
        return data;
    }

    public void setData(List<PartnerRecentItem> data) {
        this.data = data;
    }
}
