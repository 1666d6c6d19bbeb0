/*
 * Creates, fills in and immediately shows a small loading dialog in one static call, and returns
 * it so the caller can dismiss it later.
 */
package com.selratra.vcardsupplier.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;

/**
 * 网络请求时显示的加载框：转圈和一行提示文字。
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * @param message       提示文字，为空时只显示转圈
	 * @param indeterminate 转圈总是不确定进度的，此参数不影响显示
	 * @param cancelable    能否用返回键取消
	 */
	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
		dialog.setContentView(R.layout.progress_hud);
		// Looked up on the dialog only after setContentView; before that call the view does not
		// exist yet.
		TextView tv_message = (TextView) dialog.findViewById(R.id.message);
		// TextUtils.isEmpty treats null and a zero-length message alike, so either one hides the
		// text line.
		if (TextUtils.isEmpty(message)) {
			tv_message.setVisibility(View.GONE);
		} else {
			tv_message.setText(message);
		}
		dialog.setCancelable(cancelable);
		// cancelListener runs only when the dialog is cancelled, for example by back when
		// cancelable, not when dismiss() is called.
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
