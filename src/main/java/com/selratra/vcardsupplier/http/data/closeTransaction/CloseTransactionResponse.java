/*
 * Adds to BaseResponse a single CloseTransactionEntity payload in data; getData returns whatever
 * setData last stored, or null if setData was never called.
 */
package com.selratra.vcardsupplier.http.data.closeTransaction;

import com.selratra.vcardsupplier.http.data.BaseResponse;

public class CloseTransactionResponse extends BaseResponse {
    private CloseTransactionEntity data;

    public CloseTransactionEntity getData() {
        return data;
    }

    public void setData(CloseTransactionEntity data) {
        this.data = data;
    }
}
