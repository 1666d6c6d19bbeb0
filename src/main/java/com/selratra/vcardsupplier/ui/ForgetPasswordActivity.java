/*
 * Lets a user change their password from a screen with three text fields and a title bar whose
 * right-hand text acts as the submit action. Every click goes through one onClick switch. The back
 * controls leave the screen, and the title-bar action runs alterPwd. The forgot-password link
 * opens a dialog that can hand a support number to the phone dialer. alterPwd checks the three
 * trimmed inputs locally, posts them to /modifypw through HttpUtils, and on a success code logs
 * the whole application out through VCardAppcation.
 */
package com.selratra.vcardsupplier.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.VCardAppcation;
import com.selratra.vcardsupplier.http.VCardVolleyRequest;
import com.selratra.vcardsupplier.http.data.BaseResponse;
import com.selratra.vcardsupplier.http.data.modifypw.ModifyPwRequest;
import com.selratra.vcardsupplier.utils.HttpUtils;
import com.selratra.vcardsupplier.view.CustomDialog;

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView img_back;
	EditText original_pwd;
	EditText new_pwd;
	EditText reply_pwd;
	// 返回上一个页面
	LinearLayout lly_back;
	TextView name;
	TextView menu;
	TextView tv_forget_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_forget_pwd);
		init();
	}

	/**
	 * Binds the views from activity_forget_pwd and makes this activity the click listener for both
	 * back controls, the title action and the forgot-password link; the shared title bar is
	 * relabelled here so that menu reads as a white submit label.
	 */
	private void init() {
		original_pwd = (EditText) findViewById(R.id.original_pwd);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		reply_pwd = (EditText) findViewById(R.id.reply_pwd);
		lly_back = (LinearLayout) findViewById(R.id.lly_back);
		lly_back.setOnClickListener(this);
		img_back = (ImageView) findViewById(R.id.img_back);
		 name = (TextView) findViewById(R.id.name);
		 menu = (TextView) findViewById(R.id.menu);
		 tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		img_back.setOnClickListener(this);
		menu.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
		name.setText("修改密码");
		menu.setText("完成");
		menu.setTextColor(getResources().getColor(R.color.app_white));
	}

	@Override
	public void onClick(View v) {
		// lly_back and img_back fall through to the same case, so tapping either the icon or the
		// row around it goes back.
		switch (v.getId()) {
		case R.id.lly_back:
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.menu:
			alterPwd();
			break;
		case R.id.tv_forget_pwd:
			showAlertDialog();
			break;
		}
	}

	/**
	 * All three fields are trimmed, so leading or trailing spaces never reach the server.
	 */
	public void alterPwd() {
		String ori_mPwd = original_pwd.getText().toString().trim();
		String new_mPwd = new_pwd.getText().toString().trim();
		String reply_mPwd = reply_pwd.getText().toString().trim();

		// The request is only sent when the new value equals its repeat, so comparing the original
		// with the repeat has the same effect as comparing it with the new value;
		// "abc","abc","abc" stops here, and so do three empty fields, since "" equals "".
		if (TextUtils.equals(ori_mPwd, reply_mPwd)) {
			Toast.makeText(ForgetPasswordActivity.this, "初始密码与新密码不可相同",
					Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.equals(new_mPwd, reply_mPwd)) {
			// Reached when the new value and its repeat differ, e.g. "abc1" against "abc2".
			Toast.makeText(ForgetPasswordActivity.this, "新旧密码不一致",
					Toast.LENGTH_SHORT).show();
		} else {
			// Both the new value and its repeat are sent, so the server receives the confirmation
			// too.
			ModifyPwRequest request = new ModifyPwRequest();
			request.setOldpassword(ori_mPwd);
			request.setNewpassword(new_mPwd);
			request.setNewpassword2(reply_mPwd);
			HttpUtils.request(new VCardVolleyRequest<BaseResponse>(this,
					"/modifypw", request) {
				@Override
				public void onResponse(BaseResponse response) {
					// Only a success code shows the toast and logs out; any other code does
					// nothing in this callback.
					if (response.getCode() == HttpUtils.CODE_SUCCESS) {
						Toast.makeText(ForgetPasswordActivity.this, "修改成功",
								Toast.LENGTH_SHORT).show();
						// Logout goes through the application object, so the session ends for the
						// whole app rather than just this screen closing.
						VCardAppcation.getApplication().logout();
					}
				}

				@Override
				protected void onResponseOperationFail(BaseResponse response) {
					// super runs first, so the base request's own failure handling happens before
					// the server's reason is shown.
					super.onResponseOperationFail(response);
					Toast.makeText(ForgetPasswordActivity.this,
							response.getReason(), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public void showAlertDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		
		String textString = getResources().getString(R.string.forget_tips);
		Spannable spannable = new SpannableString(textString);
		// Text from index 24 to the end of forget_tips is recoloured, so that string must be at
		// least 24 characters long or setSpan throws IndexOutOfBoundsException.
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.contact_content)), 24, textString.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	builder.setMessage(spannable);

		builder.setTitle(getResources().getString(R.string.forget_pwd));
		builder.setPositiveButton(
				getResources().getString(R.string.dialog_positive),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callToApp(ForgetPasswordActivity.this, "020-55501234");
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.dialog_negative),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in, so no call is placed and no
	 * call permission is needed; an empty or null num does nothing, and a device without a dialer
	 * app gets a toast instead of a crash.
	 */
	public void callToApp(Context context, String num) {
		if (!TextUtils.isEmpty(num)) {
			try {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + num));
				context.startActivity(intent);
			} catch (ActivityNotFoundException nofound) {
				Toast.makeText(context, "你的设备不支持拨号功能", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
