/*
 * Paging base class; page is sent together with the subclass's own fields and is 0 until setPage
 * is called.
 */
package com.selratra.vcardsupplier.http.data;

/**
 * Holds only the page number. Subclasses declare pageSize and their other fields themselves, since
 * Gson rejects a field name declared twice in one hierarchy.
 */
public class BasePagingRequest {

    private int page;

    public void setPage(int page) {
        this.page = page;
    }
}
