/*
 * HomeFragment ignores a response whose list is null and otherwise keeps the returned list as its
 * activities.
 */
package com.selratra.vcardsupplier.http.data.activityWithDraw;

import java.util.ArrayList;

/**
 * The running activities; list stays null until set.
 */
public class ActivityWithDrawEntity {

    private ArrayList<ActivityWithDrawChildEntity> list;

    public ArrayList<ActivityWithDrawChildEntity> getList() {
        return list;
    }
}
