/*
 * Extends BaseResponse with data as an ArrayList of PartnerRecentItem, so the items sit directly
 * in the response rather than inside a PartnerRecentTradeEntity.
 */
package com.selratra.vcardsupplier.http.data.partnerRecentTrade;

import com.selratra.vcardsupplier.http.data.BaseResponse;

import java.util.ArrayList;

public class PartnerRecentTradeResponse extends BaseResponse {

    private ArrayList<PartnerRecentItem> data;

    public ArrayList<PartnerRecentItem> getData() {
        return data;
    }

    public void setData(ArrayList<PartnerRecentItem> data) {
        this.data = data;
    }
}
