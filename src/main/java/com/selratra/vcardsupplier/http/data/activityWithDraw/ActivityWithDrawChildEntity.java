/*
 * HomeFragment lists activities by name and sends activityId with a payment.
 * SpinnerExerciseAdapter shows the name. There are no setters, so every value comes from the
 * parsed JSON.
 */
package com.selratra.vcardsupplier.http.data.activityWithDraw;

/**
 * One activity. Times and money are strings as sent; isEnd tells whether it has finished.
 */
public class ActivityWithDrawChildEntity {

    private String activityId;
    private String name;
    private String beginTime;
    private String endTime;
    private String money;
    private boolean isEnd;

    public String getActivityId() {
        return activityId;
    }

    public String getName() {
        return name;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getMoney() {
        return money;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
