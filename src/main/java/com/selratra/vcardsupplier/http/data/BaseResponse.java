/*
 * Gson fills both fields from the response. With no setters, code stays 0 when the JSON has none.
 */
package com.selratra.vcardsupplier.http.data;

/**
 * Common part of every response: code 4001 is success, 4003 an expired session, anything else a
 * failure whose text is in reason.
 */
public class BaseResponse {

    private int code;

    private String reason;

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }
}
