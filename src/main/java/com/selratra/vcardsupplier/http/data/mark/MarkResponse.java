/*
 * Extends BaseResponse with a MarkEntity payload in data, exposed through a plain getter and
 * setter; it is null until set.
 */
package com.selratra.vcardsupplier.http.data.mark;

import com.selratra.vcardsupplier.http.data.BaseResponse;

public class MarkResponse extends BaseResponse {

    private MarkEntity data;

    public MarkEntity getData() {
        return data;
    }

    public void setData(MarkEntity data) {
        this.data = data;
    }
}
