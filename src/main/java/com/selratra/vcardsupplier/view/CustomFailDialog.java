/*
 * Builds a one-button failure dialog the same way as CustomDialog's Builder, but from dialog_fail
 * and with only a positive button, whose behaviour comes from CustomDialog.Builder.setButton.
 */
package com.selratra.vcardsupplier.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;

/**
 * 失败提示对话框：标题、内容和一个确定按钮，通过 Builder 创建。
 */
public class CustomFailDialog extends Dialog {

	public CustomFailDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		/**
		 * A String rather than the CharSequence used by CustomDialog, so a caller's styled text
		 * loses its spans here.
		 */
		private String message;
		private String positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public CustomFailDialog create() {
			CustomFailDialog dialog = new CustomFailDialog(context, R.style.custom_Dialog);
			// dialog_fail must contain the dialog_title, dialog_content and btn_positive ids,
			// because the lookups below cast and use them without a null check.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_fail, null);
			((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			((TextView) layout.findViewById(R.id.dialog_content)).setText(message);
			CustomDialog.Builder.setButton(dialog, (Button) layout.findViewById(R.id.btn_positive),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			dialog.setContentView(layout);
			// Returned unshown; the caller decides when to call show().
			return dialog;
		}
	}
}
