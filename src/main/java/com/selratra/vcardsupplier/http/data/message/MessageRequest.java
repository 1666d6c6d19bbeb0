/*
 * Request for the next batch of messages; both values can only be set and stay 0 until set.
 */
package com.selratra.vcardsupplier.http.data.message;

/**
 * Asks for up to pageSize messages newer than latestId.
 */
public class MessageRequest {

    private int pageSize;

    private int latestId;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setLatestId(int latestId) {
        this.latestId = latestId;
    }
}
