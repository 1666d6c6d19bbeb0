/*
 * Read by MemberDetailListViewAdapter, which shows shopName as the title, partnerFee after ￥, the
 * trade time and the status. Gson fills the fields, and there are no setters.
 */
package com.selratra.vcardsupplier.http.data.memberTrades;

/**
 * One trade of a member. Names follow TradeDetailEntity; every value is a string, and partnerFee
 * is the amount shown as the trade's money.
 */
public class MemberTradesChildEntity {

    private String serialNumber;
    private String shopName;
    private String partnerFee;
    private String tradeTime;
    private String status;

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getShopName() {
        return shopName;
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
