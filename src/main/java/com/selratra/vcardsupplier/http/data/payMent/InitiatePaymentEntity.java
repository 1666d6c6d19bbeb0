/*
 * Holds the trade id returned when a payment is started; it is read-only and null when absent.
 */
package com.selratra.vcardsupplier.http.data.payMent;

/**
 * Payload of InitiatePaymentResponse: the id of the trade that was started.
 */
public class InitiatePaymentEntity {

    private String tradeId;

    public String getTradeId() {
        return tradeId;
    }
}
