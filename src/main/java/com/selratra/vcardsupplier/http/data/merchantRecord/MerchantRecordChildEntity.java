/*
 * Read-only holder for one settlement record; with no setters, each field keeps null unless it is
 * filled by reflection.
 */
package com.selratra.vcardsupplier.http.data.merchantRecord;

/**
 * One settlement record: amount, time and status, all strings as sent.
 */
public class MerchantRecordChildEntity {

    private String money;
    private String time;
    private String status;

    public String getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }
}
