/*
 * Holds the details of one trade as eleven String fields covering fees, discount, card and serial
 * identifiers, customer nickname and phone, shop name, source and trade time. Every value, fees
 * and time included, is kept as text exactly as set, with no parsing or checks, so any formatting
 * or arithmetic happens in callers.
 */
package com.selratra.vcardsupplier.http.data.tradeDetail;

public class TradeDetailEntity {
    private String baseFee;
    private String cardId;
    private String discount;
    private String extraFee;
    private String nickName;
    /**
     * Text here, while PollTradeStatusEntity stores partnerFee as a float.
     */
    private String partnerFee;
    private String phone;
    private String serialNumber;
    private String shopName;
    private String source;
    /**
     * Kept as a String with no date format enforced.
     */
    private String tradeTime;

    public String getExtraFee() {
        return extraFee;
    }

    public void setExtraFee(String extraFee) {
        this.extraFee = extraFee;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getBaseFee() {
        return baseFee;
    }

    public void setBaseFee(String baseFee) {
        this.baseFee = baseFee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPartnerFee() {
        return partnerFee;
    }

    public void setPartnerFee(String partnerFee) {
        this.partnerFee = partnerFee;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
