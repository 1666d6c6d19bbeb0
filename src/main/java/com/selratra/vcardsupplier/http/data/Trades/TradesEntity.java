/*
 * One page of trade records: the total fee, the list of TradesChildEntity rows and a
 * string-to-string dayList map. The page number and next-page flag are inherited from
 * BasePagingEntity.
 */
package com.selratra.vcardsupplier.http.data.Trades;

import com.selratra.vcardsupplier.http.data.BasePagingEntity;

import java.util.ArrayList;
import java.util.Map;

public class TradesEntity extends BasePagingEntity {

    /**
     * Kept as a String, so any numeric parsing or formatting is left to the caller.
     */
    private String allFee;
    private ArrayList<TradesChildEntity> list;
    private Map<String, String> dayList;

    public String getAllFee() {
        return allFee;
    }

    public void setAllFee(String allFee) {
        this.allFee = allFee;
    }

    public ArrayList<TradesChildEntity> getList() {
        return list;
    }

    public void setList(ArrayList<TradesChildEntity> list) {
        this.list = list;
    }

    public Map<String, String> getDayList() {
        return dayList;
    }

    public void setDayList(Map<String, String> dayList) {
        this.dayList = dayList;
    }

}
