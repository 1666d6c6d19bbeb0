/*
 * Extends BasePagingEntity with three values: a waitForPay string, an int activityNum and a list
 * of MerchantRecordChildEntity items. Each has a plain getter and setter with no checks.
 */
package com.selratra.vcardsupplier.http.data.merchantRecord;

import com.selratra.vcardsupplier.http.data.BasePagingEntity;

import java.util.ArrayList;

public class MerchantRecordEntity extends BasePagingEntity {

    private String waitForPay;

    public String getWaitForPay() {
        return waitForPay;
    }

    public void setWaitForPay(String waitForPay) {
        this.waitForPay = waitForPay;
    }

    /**
     * Defaults to 0 when never set, so 0 cannot be told apart from a missing value.
     */
    private int activityNum;

    public int getActivityNum() {
        return activityNum;
    }

    public void setActivityNum(int activityNum) {
        this.activityNum = activityNum;
    }

    /**
     * Package-private, unlike the other two fields, so classes in this package can reach the list
     * without getList.
     */
    ArrayList<MerchantRecordChildEntity> list;

    public ArrayList<MerchantRecordChildEntity> getList() {
        return list;
    }

    public void setList(ArrayList<MerchantRecordChildEntity> list) {
        this.list = list;
    }
}
