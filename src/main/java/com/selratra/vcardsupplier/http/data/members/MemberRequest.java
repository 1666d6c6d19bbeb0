/*
 * Paging request for members that adds a page size to the fields of BasePagingRequest; the page
 * size can only be set.
 */
package com.selratra.vcardsupplier.http.data.members;

import com.selratra.vcardsupplier.http.data.BasePagingRequest;

public class MemberRequest extends BasePagingRequest {

    private int pageSize;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
