/*
 * Extends BasePagingEntity with a list of MemberTradesChildEntity items; getList returns the
 * stored ArrayList reference itself, so changes made through it alter this object's list.
 */
package com.selratra.vcardsupplier.http.data.memberTrades;

import com.selratra.vcardsupplier.http.data.BasePagingEntity;

import java.util.ArrayList;

public class MemberTradesEntity extends BasePagingEntity {
    private ArrayList<MemberTradesChildEntity> list;

    public ArrayList<MemberTradesChildEntity> getList() {
        return list;
    }

    public void setList(ArrayList<MemberTradesChildEntity> list) {
        this.list = list;
    }
}
