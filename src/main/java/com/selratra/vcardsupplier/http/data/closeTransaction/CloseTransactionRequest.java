/*
 * Holds only tradeId. HomeFragment also sends it as the body of each trade status poll.
 */
package com.selratra.vcardsupplier.http.data.closeTransaction;

public class CloseTransactionRequest {

    private String tradeId;

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }
}
