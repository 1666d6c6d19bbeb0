/*
 * Signs the user in and routes them onward. handleLogin checks connectivity and empty fields, then
 * posts the credentials to /login. On success it captures the session cookie from the response
 * headers, records the login, opens MainActivity, starts a message fetch and closes this screen.
 * The screen also offers a forgot-password dialog that can open the phone dialer, and a button
 * that opens WebViewActivity on a fixed page. A logout can relaunch it with extras that prefill
 * the account name, and back must be pressed twice within two seconds to close it.
 */
package com.selratra.vcardsupplier.ui;

import android.app.Activity;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.VCardAppcation;
import com.selratra.vcardsupplier.db.DbMissionUtils;
import com.selratra.vcardsupplier.http.RequestQueueManager;
import com.selratra.vcardsupplier.http.VCardVolleyRequest;
import com.selratra.vcardsupplier.http.VolleyExLog;
import com.selratra.vcardsupplier.http.data.CommonResponse;
import com.selratra.vcardsupplier.http.data.login.LoginEntity;
import com.selratra.vcardsupplier.http.data.login.LoginRequest;
import com.selratra.vcardsupplier.http.data.message.MessageEntity;
import com.selratra.vcardsupplier.http.data.message.MessageRequest;
import com.selratra.vcardsupplier.http.data.message.MessageResponse;
import com.selratra.vcardsupplier.http.data.password.GestureLockScreen;
import com.selratra.vcardsupplier.utils.HttpUtils;
import com.selratra.vcardsupplier.utils.NetworkUtils;
import com.selratra.vcardsupplier.utils.PrefsUtils;
import com.selratra.vcardsupplier.view.CustomDialog;
import com.selratra.vcardsupplier.view.CustomFailDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Login Activity
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText name;
	private EditText pwd;

	private Button login;

	/**
	 * Preference key under which a successful login stores the returned username.
	 */
	public static final String USER_NAME = "user_name";
	/**
	 * userName_logout and isLogout are the Intent extra keys read in init; they are not final, so
	 * reassigning them changes which extras are read.
	 */
	public static String userName_logout = "logout_user";
	public static String isLogout = "isLogout";
	/**
	 * Set from the isLogout extra in init and used only to decide whether to prefill the account
	 * field.
	 */
	boolean isExit;
	TextView forget_password;
	Button btn_league;
	/**
	 * Sent to WebViewActivity as the shop_league extra by goToLeaGue.
	 */
	String url= "http://vendor.example/apply";
	/**
	 * 上一次按退出键的时间
	 */
	private long exitTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			handleLogin();
			break;
		case R.id.forget_password:
			showAlertDialog();
			break;
		case R.id.btn_league:
			goToLeaGue();
			break;
		}
	}

	/*
	 * 跳转到商户联盟页面
	 * */
	public void goToLeaGue()
	{
		Intent intent=new Intent(this,WebViewActivity.class);
		intent.putExtra("shop_league",url);
		intent.putExtra("shop_league_source",true);
		startActivity(intent);
	}
	
	
	
	public void showAlertDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);

		String textString = getResources().getString(R.string.forget_tips);
		Spannable spannable = new SpannableString(textString);
		// As on the password-change screen, text from index 24 to the end of forget_tips is
		// recoloured, so that string must be at least 24 characters long or setSpan throws.
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.contact_content)), 24, textString.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	builder.setMessage(spannable);

		builder.setTitle(getResources().getString(R.string.forget_pwd));
		builder.setPositiveButton(
				getResources().getString(R.string.dialog_positive),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callToApp(LoginActivity.this, "020-55501234");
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
	 * Opens the dialer prefilled with num rather than calling it; an empty num is ignored, and a
	 * missing dialer app produces a toast.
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

	public void init() {
		name = (EditText) findViewById(R.id.name);
		pwd = (EditText) findViewById(R.id.password);
		login = (Button) findViewById(R.id.login);
		forget_password = (TextView) findViewById(R.id.forget_password);
		btn_league=(Button)findViewById(R.id.btn_league);
		// 监听
		login.setOnClickListener(this);
		forget_password.setOnClickListener(this);
		btn_league.setOnClickListener(this);
		// When launched after a logout with isLogout true, the account field is prefilled from the
		// userName_logout extra; if that extra is missing, setText(null) leaves the field empty.
		isExit = getIntent().getBooleanExtra(isLogout, false);
		if (isExit) {
			name.setText(getIntent().getStringExtra(userName_logout));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// After a login the screen closes while its message fetch goes on.
		if (!VCardAppcation.isLogin()) {
			RequestQueueManager.getInstance().cancelRequest();
		}
	}

	/**
	 * 双击后退键退出应用程序
	 * 
	 * @return boolean true代表程序在OnKeyDown中消息已经处理完毕，不需要再调用
	 *         super.onKeyDown(keyCode, event) 继续处理
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// exitTime starts at 0, so the first press always shows the toast; a press at t
			// followed by one at t+1500 ms finishes, while one at t+2500 ms shows the toast again
			// and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true in both branches stops the default back handling from running for
			// this key.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds the most recent fail-dialog builder; each setTimeOutDialog call replaces it.
	 */
	CustomFailDialog.Builder builder;

	private void setTimeOutDialog(String title, String content,
			String tv_btn) {
		builder = new CustomFailDialog.Builder(this);
		builder.setMessage(content);
		builder.setTitle(title);
		builder.setPositiveButton(tv_btn,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void handleLogin() {
		// Connectivity is checked before the fields, so an offline user sees the network dialog
		// even with empty inputs.
		if (!NetworkUtils.isNetworkEnable(this)) {
			setTimeOutDialog("网络异常", "请确认网络通畅并重试", "确定");
		} else if (TextUtils.isEmpty(name.getText().toString())
				|| TextUtils.isEmpty(pwd.getText().toString())) {
			// Unlike the password-change screen, the values are not trimmed, so a field holding
			// only spaces passes this check and is sent as typed.
			Toast.makeText(LoginActivity.this, "帐号或密码不可为空",
					Toast.LENGTH_SHORT).show();
		} else {
			LoginRequest request = new LoginRequest();
			request.setUsername(name.getText().toString());
			request.setPassword(pwd.getText().toString());

			HttpUtils.request(new VCardVolleyRequest<CommonResponse<LoginEntity>>(this, "/login", request) {
				@Override 
				protected Response<CommonResponse<LoginEntity>> parseNetworkResponse(
						NetworkResponse response) {
					// Volley calls parseNetworkResponse on its worker thread before onResponse, so
					// the cookie is stored before the success callback runs; a response without
					// this header stores null.
					String cookie = response.headers.get("PORTAL_SCARD_SESSION");
					// 会话 cookie 属于敏感信息，日志中只记录是否收到
					Log.i(VolleyExLog.TAG,"cookie received = "+(cookie != null));
					VCardAppcation.setCookie(cookie);
					return super.parseNetworkResponse(response);
				}
				@Override
				public void onResponse(CommonResponse<LoginEntity> response) {
					// getData() is used without a null check, so a success response must carry a
					// LoginEntity.
					PrefsUtils.putString(LoginActivity.this, USER_NAME, response
							.getData().getUsername());
					VCardAppcation.getApplication().applicationLogin(response.getData());
					GestureLockScreen.resetErrorAmout(LoginActivity.this);
					Toast.makeText(LoginActivity.this, "登录成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(intent);
					// getMsg is queued before finish(), and onStop only cancels requests while
					// VCardAppcation.isLogin() is false, so the fetch survives this screen
					// stopping whenever isLogin() is already true by then.
					getMsg();
							LoginActivity.this.finish();
				}

				@Override
				protected void onResponseOperationFail(
						CommonResponse<LoginEntity> response) {
					// super runs first, then the server's reason is shown as a toast.
					super.onResponseOperationFail(response);
					Toast.makeText(LoginActivity.this, response.getReason(),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	
	
	
	
	
	/**
	 * Requests a page of up to 100 messages using the stored latestId and saves any non-empty
	 * result into the local database through DbMissionUtils.
	 */
	public void getMsg()
	{
		// Defaults to 0 when no latestId has been saved yet.
		final int  lastedId= PrefsUtils.getInt(this, "latestId", 0);
		MessageRequest request = new MessageRequest();
		request.setPageSize(100);
		request.setLatestId(lastedId);
		HttpUtils.request(new VCardVolleyRequest<MessageResponse>(this,
				"/getMessages", request,R.string.login_loading) {
			
			@Override
			public void onResponse(MessageResponse response) {
				MessageEntity entity =response.getData();
				if(entity != null){
					// Only lists with at least one message are inserted; an empty list is skipped,
					// and a null entity is already filtered out by the outer check.
					if(entity == null || entity.getMessageList().size() >= 1)
					DbMissionUtils.insertMission(LoginActivity.this, entity.getMessageList(), true);
				}
			}
		});
		
	}
	
	
	
	
	
	
	
    @Override
		protected void onResume() {
  			super.onResume();
  			// Umeng's session tracking relies on onResume and onPause being reported in pairs, so
  			// both lifecycle hooks forward to MobclickAgent.
  			MobclickAgent.onResume(this);
  		}
    @Override
		protected void onPause() {
  			super.onPause();
  			MobclickAgent.onPause(this);
  		}
}
