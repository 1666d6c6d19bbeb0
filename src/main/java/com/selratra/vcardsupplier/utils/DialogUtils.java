package com.selratra.vcardsupplier.utils;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Every dialog method has an empty body, so calls return without showing anything and click
 * listeners are never invoked.
 */
public class DialogUtils {
    static Context mContext;

    // 不显示任何对话框
    public static void showDialog(Context context, int iconId, String message,
            DialogInterface.OnClickListener clickListener) {
    }

    /**
     * 错误消息
     *
     * @param context
     * @param message
     */
    public static void showErrorDialog(Context context, String message) {

        // Passes a null listener to the three-argument overload.
        showErrorDialog(context, message, null);
    }

    /**
     * 错误消息
     *
     * @param context
     * @param message
     * @param clickListener
     */
    public static void showErrorDialog(Context context, String message,
    		DialogInterface.OnClickListener clickListener) {
    }

    /**
     * 成功类消息
     *
     * @param context
     * @param message
     */
    public static void showSuccessDialog(Context context, String message) {

        // Passes a null listener to the three-argument overload.
        showSuccessDialog(context, message, null);
    }

    /**
     * 成功类消息
     *
     * @param context
     * @param message
     * @param clickListener
     */
    public static void showSuccessDialog(Context context, String message,
                                         DialogInterface.OnClickListener clickListener) {
    }
}
