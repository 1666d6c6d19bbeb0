/*
 * Read by TradeDetailListViewAdapter, which shows the card id, partnerFee after ￥, the trade time
 * and the status. Gson fills the fields, and there are no setters.
 */
package com.selratra.vcardsupplier.http.data.Trades;

/**
 * One trade row of the transaction record. Names follow TradeDetailEntity; every value is a
 * string, and partnerFee is the amount shown as the trade's money.
 */
public class TradesChildEntity {

    private String serialNumber;
    private String cardId;
    private String partnerFee;
    private String tradeTime;
    private String status;

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getCardId() {
        return cardId;
    }

    public String getPartnerFee() {
        return partnerFee;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public String getStatus() {
        return status;
    }
}
