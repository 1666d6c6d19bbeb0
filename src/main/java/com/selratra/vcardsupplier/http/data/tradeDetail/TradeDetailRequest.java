/*
 * Asks for the details of one trade by its serial number.
 */
package com.selratra.vcardsupplier.http.data.tradeDetail;

public class TradeDetailRequest {

    private String serialNumber;

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
