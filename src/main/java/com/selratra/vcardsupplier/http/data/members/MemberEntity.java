/*
 * Adds one page of members and a count on top of the paging fields inherited from
 * BasePagingEntity, all read-only.
 */
package com.selratra.vcardsupplier.http.data.members;

import com.selratra.vcardsupplier.http.data.BasePagingEntity;

import java.util.ArrayList;

/**
 * One page of members; membersNum is the total count, list stays null until set.
 */
public class MemberEntity extends BasePagingEntity {

    private int membersNum;

    private ArrayList<MemberChildEntity> list;

    public int getMembersNum() {
        return membersNum;
    }

    /**
     * Returns the field itself, so changes made to the returned list also change this entity.
     */
    public ArrayList<MemberChildEntity> getList() {
        return list;
    }
}
