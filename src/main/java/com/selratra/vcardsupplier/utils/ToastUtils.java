/*
 * Shows short toasts centered on the screen, falling back to a string resource when the message
 * text is empty.
 */
package com.selratra.vcardsupplier.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

	// 屏幕中间
	public static void showCenterToast(Context context, String message, int res) {
		Toast toast = null;
		// A null or empty message uses the resource id res instead.
		if (TextUtils.isEmpty(message))
			toast = Toast.makeText(context, res, Toast.LENGTH_SHORT);
		else
			toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
