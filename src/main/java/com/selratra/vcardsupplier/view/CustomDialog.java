/*
 * Builds a two-button dialog. The Builder only stores texts and listeners, while create inflates
 * dialog_normal, fills in title and message, wires both buttons through the shared setButton and
 * sets the layout as content. The dialog comes back unshown. setButton has package access so that
 * CustomFailDialog can use the same button rules.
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
 * 带标题、内容、确定和取消按钮的对话框，通过 Builder 创建。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		/**
		 * Held as CharSequence so styled text with spans reaches the TextView unchanged.
		 */
		private CharSequence message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context, R.style.custom_Dialog);
			// Inflated with a null parent because the dialog has no view yet, so the layout_
			// attributes on the layout root are not applied.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_normal, null);
			((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			((TextView) layout.findViewById(R.id.dialog_content)).setText(message);
			// Each button is set up on its own; for example, a null negative text leaves only the
			// positive button visible.
			setButton(dialog, (Button) layout.findViewById(R.id.btn_positive), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.btn_negative), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * 没有文字的按钮隐藏；有监听时交给监听处理（由监听决定是否关闭），否则直接关闭对话框。
		 */
		static void setButton(final Dialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Only null hides the button; any non-null text, even of length zero, keeps it
			// visible.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// which is BUTTON_POSITIVE or BUTTON_NEGATIVE as passed by create, so one
						// listener can tell the two buttons apart.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
