/*
 * Paging request for trades, narrowed by shop id and a day string, with a page size added to
 * whatever BasePagingRequest carries.
 */
package com.selratra.vcardsupplier.http.data.Trades;

import com.selratra.vcardsupplier.http.data.BasePagingRequest;

public class TradesRequest extends BasePagingRequest {

    private String shopId;

    /**
     * An int, so it stays 0 unless set.
     */
    private int pageSize;

    private String day;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

}
