/*
 * Decides when a gesture unlock is required after the app has been in the background, and counts
 * wrong gestures. As a lifecycle callback it counts started activities: at zero it stores the time
 * through PrefsUtils, and on the first start it compares the elapsed time with maxUnlockPeriod and
 * may set needUnLock. tryToUnlockWithGesture clears needUnLock on a match or raises the stored
 * error count, which isNoMoreInputChance checks against MAX_ERROR_TIME. State lives in static
 * fields and preferences.
 */
package com.selratra.vcardsupplier.http.data.password;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.selratra.vcardsupplier.utils.PrefsUtils;

public class GestureLockScreen implements Application.ActivityLifecycleCallbacks {
    private final static String ENTER_BACKGROUND_TIME = "enterBackgroundTime";
    private final static String GESTURE_ERROR_TIME = "gestureErrorTime";
    
    /**
     * Created eagerly; getInstance ignores its Context argument and always returns this object.
     */
    private static GestureLockScreen entityInstance = new GestureLockScreen();
    public static final int MAX_ERROR_TIME =5;//最大错误次数
    private static boolean needUnLock = false;
    private static long maxUnlockPeriod = 5*60;
    /**
     * Count of started but not yet stopped activities; a value of 1 marks a return to the
     * foreground and 0 or less marks going to the background.
     */
    private static int openActivityCounter =0;

    private GestureLockScreen() {
    }

    public static GestureLockScreen getInstance(Context ctx) {
        return entityInstance;
    }

    /**
     * Caps the stored count at MAX_ERROR_TIME: with 5 stored, the step to 6 is undone, so the
     * stored value stays 5.
     */
    public static void plusErrorAmout(Context context) {
        int errorAmout = PrefsUtils.getInt(context, GESTURE_ERROR_TIME, 0);
        errorAmout++;
        if (errorAmout > MAX_ERROR_TIME) {
            errorAmout--;
        }
        PrefsUtils.putInt(context, GESTURE_ERROR_TIME, errorAmout);
    }

    public static void resetErrorAmout(Context context) {
        PrefsUtils.putInt(context, GESTURE_ERROR_TIME, 0);
    }

    /**
     * True once the stored count reaches MAX_ERROR_TIME; resetErrorAmout or a correct gesture
     * makes input possible again.
     */
    public static boolean isNoMoreInputChance(Context context) {
        int errorAmout = PrefsUtils.getInt(context, GESTURE_ERROR_TIME, 0);
        return (errorAmout >= MAX_ERROR_TIME);
    }

    public boolean getNeedUnclock(){
        return needUnLock;
    }
    /**
     * Stores wall-clock milliseconds, which enterForeground subtracts from the current time.
     */
    private void enterBackground(Context context) {
        PrefsUtils.putLong(context, ENTER_BACKGROUND_TIME, System.currentTimeMillis());
    }

    /**
     * maxUnlockPeriod is in seconds; a start with no background time stored asks for nothing.
     */
    private static void enterForeground(Context context) {
        long backgroundTime = PrefsUtils.getLong(context, ENTER_BACKGROUND_TIME, 0);
        // With maxUnlockPeriod at 300, a gap of 300001 ms sets needUnLock, while exactly 300000 ms
        // does not.
        if (backgroundTime > 0 && System.currentTimeMillis() - backgroundTime > maxUnlockPeriod * 1000) {
            needUnLock = true;
        }
    }

    public static void tryToUnlockWithGesture(Activity activity, String rightGesture, String curInputedGesture, GestureUnlockListener unlockListener) {
        // Only the right gesture clears needUnLock; a wrong one counts as an error.
        boolean unlockRight = rightGesture != null && rightGesture.equals(curInputedGesture);
        if (unlockRight) {
            needUnLock = false;
            resetErrorAmout(activity);
        } else {
            plusErrorAmout(activity);
        }
        if (unlockListener != null) {
            unlockListener.unlockResult(unlockRight);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        openActivityCounter++;
        if (openActivityCounter == 1) {
            enterForeground(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        openActivityCounter--;
        // Because the test is <= rather than ==, a stop that drives the counter below zero still
        // records the background time.
        if (openActivityCounter <= 0) {
            //运行在后台
            enterBackground(activity.getApplicationContext());
        }
    }

    public static void lockScreen(Context activity){
    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public interface GestureUnlockListener {
        void unlockResult(boolean unlockRight);
    }
}
