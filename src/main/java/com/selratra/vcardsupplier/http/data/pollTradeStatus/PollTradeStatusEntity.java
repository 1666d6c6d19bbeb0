/*
 * Holds one polled trade status: a message, an activity remark, a float partnerFee, a status
 * string and an end flag. Each field has a plain accessor, and the flag's setter is named
 * setIsEnd.
 */
package com.selratra.vcardsupplier.http.data.pollTradeStatus;

public class PollTradeStatusEntity {
    private String message;
    private String activityRemark;
    /**
     * Kept as a float, while TradeDetailEntity keeps partnerFee as a String.
     */
    private float partnerFee;
    private String status;
    /**
     * Read through isEnd(); it stays false until setIsEnd(true) is called.
     */
    private boolean isEnd;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getActivityRemark() {
        return activityRemark;
    }

    public void setActivityRemark(String activityRemark) {
        this.activityRemark = activityRemark;
    }

    public float getPartnerFee() {
        return partnerFee;
    }

    public void setPartnerFee(float partnerFee) {
        this.partnerFee = partnerFee;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }
}
