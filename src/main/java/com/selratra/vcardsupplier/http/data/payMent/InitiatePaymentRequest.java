/*
 * Collects the four values needed to start a payment. All four are strings, so the amounts travel
 * as text exactly as set, with no parsing or rounding here.
 */
package com.selratra.vcardsupplier.http.data.payMent;

/**
 * 发起收款：money 为参与优惠的金额，extraFee 为不参与优惠的金额，activityId 为空时不参与活动。
 */
public class InitiatePaymentRequest {

    private String cardId;
    private String money;
    private String extraFee;
    private String activityId;

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setExtraFee(String extraFee) {
        this.extraFee = extraFee;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
