/*
 * Splash screen that waits 1.5 seconds, then opens either the main screen or the login screen. The
 * delayed runnable calls tryToAutoLogin, which needs a saved cookie and user name before asking
 * the server for the user's info. A returned user is logged into the app, MainActivity opens and
 * new messages are fetched into the local database. Every other outcome, including a request
 * failure, opens LoginActivity, and either way the splash finishes itself.
 */
package com.selratra.vcardsupplier.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.selratra.vcardsupplier.Fragment.HomeFragment;
import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.VCardAppcation;
import com.selratra.vcardsupplier.db.DbMissionUtils;
import com.selratra.vcardsupplier.http.VCardVolleyRequest;
import com.selratra.vcardsupplier.http.data.CommonResponse;
import com.selratra.vcardsupplier.http.data.login.LoginEntity;
import com.selratra.vcardsupplier.http.data.message.MessageEntity;
import com.selratra.vcardsupplier.http.data.message.MessageRequest;
import com.selratra.vcardsupplier.http.data.message.MessageResponse;
import com.selratra.vcardsupplier.utils.HttpUtils;
import com.selratra.vcardsupplier.utils.PrefsUtils;

public class SplashScreenActivity extends Activity {

		LoginEntity loginEntity;
		/**
		 * Set from the msg_push extra and passed on to MainActivity after a successful login.
		 */
		boolean isFromPushMsg;
		Handler mHandler = new Handler();
				@Override
				protected void onCreate(Bundle savedInstanceState) {
						super.onCreate(savedInstanceState);
						setContentView(R.layout.activity_spreen);
						isFromPushMsg=getIntent().getBooleanExtra("msg_push",false);
						// Waits 1500 ms; onDestroy removes the callback if the screen closes
						// sooner.
						mHandler.postDelayed(new splashHandler(), 1500);
				}

			private void tryToAutoLogin() {
					String cookie = PrefsUtils.getString(SplashScreenActivity.this, "cookie", null);
					
					// Both a stored cookie and a known user name are required, and if either is
					// missing the network call is skipped.
					if (TextUtils.isEmpty(cookie) || TextUtils.isEmpty(VCardAppcation.getUserName())) {
							goLoginActivity();
							return;
					}
					// loginEntity starts null and is set only by the response below, so the
					// request is made on the first run.
					if (loginEntity == null) {
							try {
									HttpUtils.request(new VCardVolleyRequest<CommonResponse<LoginEntity>>(this, "/getUserInfo", null) {
											@Override
											public void onResponse(CommonResponse<LoginEntity> response) {
													loginEntity = response.getData();
													if (loginEntity != null) {
															// The app-wide login and the saved user name are set
															// before the UpdateLoginInfo broadcast goes out.
															VCardAppcation.applicationLogin(loginEntity);
															PrefsUtils.putString(SplashScreenActivity.this, "user_name", response.getData().getUsername());
															LocalBroadcastManager.getInstance(SplashScreenActivity.this).sendBroadcast(new Intent(HomeFragment.UpdateLoginInfo));
															Intent intent=new Intent(SplashScreenActivity.this, MainActivity.class);
															// When launched from a push, MainActivity gets
															// msg_push and a msg_shop_info broadcast is also
															// sent.
															if(isFromPushMsg){
																	intent.putExtra("msg_push",true);
																	LocalBroadcastManager.getInstance(SplashScreenActivity.this).sendBroadcast(new Intent("msg_shop_info"));
															}
															startActivity(intent);
															// getMsg starts its request before this activity
															// finishes, and its callback writes the result to
															// the database.
															getMsg();
															SplashScreenActivity.this.finish();
													} else {
															goLoginActivity();
													}
											}

											@Override
											protected void onResponseOperationFail(CommonResponse<LoginEntity> response) {
													super.onResponseOperationFail(response);
													goLoginActivity();
											}

											@Override
											protected void onResponseError(VolleyError error, Context context) {
													super.onResponseError(error, context);
													goLoginActivity();
											}
									});
							} catch (Exception e) {
									e.printStackTrace();
									goLoginActivity();
							}
					}
			}

				@Override
				protected void onDestroy() {
						// Leaving before the delay ends opens neither screen.
						mHandler.removeCallbacksAndMessages(null);
						super.onDestroy();
				}

				/**
				 * Finishes the splash so that back does not return to it.
				 */
				private void goLoginActivity() {
						Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
						startActivity(intent);
						SplashScreenActivity.this.finish();
				}

				/**
				 * Runnable posted by onCreate through mHandler, so it runs on the main thread.
				 */
				class splashHandler implements Runnable {

						@Override
						public void run() {
								tryToAutoLogin();
						}
				}
				
				public void getMsg(){
					// Asks for up to 100 messages after the saved latestId, using 0 when none is
					// saved.
					int latestId=PrefsUtils.getInt(this, "latestId", 0);
					MessageRequest request = new MessageRequest();
					request.setPageSize(100);
					request.setLatestId(latestId);
					HttpUtils.request(new VCardVolleyRequest<MessageResponse>(SplashScreenActivity.this, "/getMessages", request) {
						@Override
						public void onResponse(MessageResponse response) {
							MessageEntity message = response.getData();
							// Inserts only when data is present and holds at least one message.
							if(message!= null && (message == null || message.getMessageList().size()>=1)){
							  DbMissionUtils.insertMission(SplashScreenActivity.this,message.getMessageList(),true);
							}
						}
					});
				}
				
}
