/*
 * Paged request that passes the context, URL and body to VCardVolleyRequest and leaves onResponse
 * empty, so the parsed reply is dropped unless a subclass overrides it.
 */
package com.selratra.vcardsupplier.http;

import android.content.Context;

import com.selratra.vcardsupplier.http.data.BasePagingEntity;
import com.selratra.vcardsupplier.http.data.BaseResponse;

public class PagingRequest<T, E extends BasePagingEntity, R extends BaseResponse>
        extends VCardVolleyRequest<R> {

    public PagingRequest(Context context, String url, Object obj) {
        super(context, url, obj);
    }

    @Override
    public void onResponse(R response) {
    }

}
