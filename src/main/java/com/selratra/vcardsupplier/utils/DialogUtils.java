package com.selratra.vcardsupplier.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.view.CustomFailDialog;

/**
 * One-button dialogs (CustomFailDialog): the title 提示 with the icon, the message and 确定, which
 * closes the dialog and then calls the listener, if any.
 */
public class DialogUtils {
    static Context mContext;

    public static void showDialog(Context context, int iconId, String message,
            final DialogInterface.OnClickListener clickListener) {
        CustomFailDialog.Builder builder = new CustomFailDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(dialog, which);
                }
            }
        });
        CustomFailDialog dialog = builder.create();
        ((TextView) dialog.findViewById(R.id.dialog_title))
                .setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        dialog.show();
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
        showDialog(context, android.R.drawable.ic_dialog_alert, message, clickListener);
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
        showDialog(context, android.R.drawable.ic_dialog_info, message, clickListener);
    }
}
