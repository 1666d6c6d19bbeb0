/*
 * Paging request for settlement records that adds a page size to BasePagingRequest's fields; the
 * page size can only be set.
 */
package com.selratra.vcardsupplier.http.data.merchantRecord;

import com.selratra.vcardsupplier.http.data.BasePagingRequest;

public class MerchantRecordRequest extends BasePagingRequest {

    private int pageSize;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
