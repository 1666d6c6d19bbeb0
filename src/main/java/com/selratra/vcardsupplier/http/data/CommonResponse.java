/*
 * getData is null when the response has no data, so callers check it first.
 */
package com.selratra.vcardsupplier.http.data;

/**
 * Response whose payload in data is of type T.
 */
public class CommonResponse<T> extends BaseResponse {

    private T data;

    public T getData() {
        return data;
    }
}
