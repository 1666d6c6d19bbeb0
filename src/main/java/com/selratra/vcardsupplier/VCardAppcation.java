/*
 * Holds the process-wide login state in static fields (the logged-in entity, the session cookie
 * and a last-known user name) and mirrors the entity and cookie to preferences. At startup it
 * configures analytics and update checks, a push agent with a notification-click handler, the
 * image loader and the request queue. It then restores saved login data, registers the
 * gesture-lock activity callbacks and applies the push reminder settings. Logout saves the user
 * name, sends an asynchronous token-clearing request whose callbacks wipe the entity and cookie,
 * and opens the login screen.
 */
package com.selratra.vcardsupplier;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.selratra.vcardsupplier.db.DbMissionUtils;
import com.selratra.vcardsupplier.http.JsonParser;
import com.selratra.vcardsupplier.http.RequestQueueManager;
import com.selratra.vcardsupplier.http.VCardVolleyRequest;
import com.selratra.vcardsupplier.http.data.login.LoginEntity;
import com.selratra.vcardsupplier.http.data.message.MessageEntity;
import com.selratra.vcardsupplier.http.data.message.MessageRequest;
import com.selratra.vcardsupplier.http.data.message.MessageResponse;
import com.selratra.vcardsupplier.http.data.password.GestureLockScreen;
import com.selratra.vcardsupplier.http.data.pushToken.PushTokenRequest;
import com.selratra.vcardsupplier.http.data.pushToken.PushTokenResponse;
import com.selratra.vcardsupplier.ui.LoginActivity;
import com.selratra.vcardsupplier.utils.HttpUtils;
import com.selratra.vcardsupplier.utils.PrefsUtils;
import com.nostra13.universalimageloader.cache.disc.LimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.MiPushRegistar;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

import org.json.JSONException;

public class VCardAppcation extends Application{
	private static VCardAppcation mApplication;
	/**
	 * Never restored from preferences at start, so isLogin() stays false after a process restart
	 * until setLoginEntity or applicationLogin is called.
	 */
	private static LoginEntity mLoginEntity = null;	
	private static String mCookie = null;
	/**
	 * User name shown on the login screen after logout; set from saved login data at start and
	 * from the entity at logout, and never cleared here.
	 */
	private static String name = null;
	public static final String COOKIE = "cookie";
	public static final String LOGIN_ENTITY = "loginInfo";	
	PushAgent mPushAgent = null;
	public static VCardAppcation getApplication() {
		return mApplication;
	}
	
	public static LoginEntity getLoginEntity() {
		return mLoginEntity;
	}
	
	public static boolean isLogin() {
		return mLoginEntity == null ? false : mLoginEntity.isLogin();
	}
	
	public static String getUserName() {
		// Falls back to the saved name when no entity is held, as after a restart or a logout.
		return mLoginEntity != null ? mLoginEntity.getUsername() : name;
	}
	
	public static void setCookie(String cookie) {
		mCookie = cookie;
		PrefsUtils.putString(mApplication, COOKIE, cookie);
	}
	
	public static String getCookie() {
		return mCookie;
	}
	
	public static void setLoginEntity(LoginEntity loginEntity) {
		mLoginEntity = loginEntity;
		// Stores the entity as JSON under LOGIN_ENTITY; initLoginInfo reads it back on the next
		// start but keeps only its user name.
		PrefsUtils.putString(mApplication, LOGIN_ENTITY, JsonParser.toJson(mLoginEntity));
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		MobclickAgent.openActivityDurationTrack(false);
		UmengUpdateAgent.setUpdateCheckConfig(false);
		
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		UmengNotificationClickHandler mUmengNotificationClickHandler = new UmengNotificationClickHandler() {  
			@Override  
			public void dealWithCustomAction(Context context,UMessage uMsg) {  
				// Checks for this package's own launch intent; when one exists, fetches messages
				// and opens the app's launcher screen with msg_push set to true.
				if (isInstalled("com.selratra.vcardsupplier")) {
					getMsg();
					Intent intent = getPackageManager().getLaunchIntentForPackage("com.selratra.vcardsupplier");
					intent.putExtra("msg_push", true);
					// NEW_TASK is needed because the activity is started from the Application, not
					// from an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}else {
					Toast.makeText(mApplication, "没有安装超卡商户端", Toast.LENGTH_SHORT).show();
				}
		    }  
		};  
		
		mPushAgent.setNotificationClickHandler(mUmengNotificationClickHandler);  
		if(MiPushRegistar.checkDevice(this)){
			MiPushRegistar.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		}
		// Assigned before initImageLoader and RequestQueueManager.init run, and before the static
		// helpers that write preferences through it can be called.
		mApplication = this;
		initImageLoader();
		RequestQueueManager.init(mApplication);
		initLoginInfo();
		registerActivityLifecycleCallbacks(GestureLockScreen.getInstance(this));
		setPush();

	}
	
	private void setPush() {
		
		//启动勿扰模式 ，23:00至次日8:00接收消息不提醒 
		String night = PrefsUtils.getString(this, "night", null);
		// An empty or absent night value selects the 23:00 to 8:00 quiet window; any stored value
		// turns quiet mode off and is rewritten to a fixed marker. The sound and shock settings
		// below follow the same pattern, choosing mode 0 when empty and 2 otherwise.
		if (TextUtils.isEmpty(night)) {
			mPushAgent.setNoDisturbMode(23, 0, 8, 0);
		}else{
			mPushAgent.setNoDisturbMode(0, 0, 0, 0);
			PrefsUtils.putString(this, "night", "1TYPE");
		}
		
		//设置通知声音播放策略[0(程序控制),1(自动),2(不提醒)]
		String sound = PrefsUtils.getString(this, "sound", null);
		if (TextUtils.isEmpty(sound)) {
			mPushAgent.setNotificationPlaySound(0);
		}else{
			mPushAgent.setNotificationPlaySound(2);
			PrefsUtils.putString(this, "sound", "2TYPE");
		}
		
		//设置通知震动提醒策略[0(程序控制),1(自动),2(不提醒)]
		String shock = PrefsUtils.getString(this, "shock", null);
		if (TextUtils.isEmpty(shock)) {
			mPushAgent.setNotificationPlayVibrate(0);
		}else{
			mPushAgent.setNotificationPlayVibrate(2);
			PrefsUtils.putString(this, "shock", "3TYPE");
		}
	}
	/** 
	* @return true:已安装
	* @param packageName 包名
	*/  
	public boolean isInstalled(String  packageName){
		return getPackageManager().getLaunchIntentForPackage(packageName) != null;
	}
	public void getMsg() {   	
		// Requests up to 100 messages after the stored latestId, which is 0 when none is saved.
		int lastedId = PrefsUtils.getInt(mApplication, "latestId", 0);
		MessageRequest messageRequest = new MessageRequest();
		messageRequest.setPageSize(100);
		messageRequest.setLatestId(lastedId);
		HttpUtils.request(new VCardVolleyRequest<MessageResponse>(mApplication, "/getMessages",
				messageRequest) {
			@Override
			public void onResponse(MessageResponse response) {
				MessageEntity messageEntity = response.getData();
				// Stores messages only when the response carries data with at least one message.
				if(messageEntity!=null && (messageEntity==null || messageEntity.getMessageList().size()>=1))
				{
					DbMissionUtils.insertMission(mApplication, messageEntity.getMessageList(),true);
				}
			}
		});
	}
	
	
	private void initLoginInfo() {
		try {
			String loginInfo = PrefsUtils.getString(this, LOGIN_ENTITY, null);
			// Only the user name and the cookie are restored; a parse failure is printed and skips
			// reading the cookie as well.
			LoginEntity loginEntity = JsonParser.parseObject(loginInfo, LoginEntity.class);
			if (loginEntity != null) {
				name = loginEntity.getUsername();
			}
			
			mCookie = PrefsUtils.getString(this, COOKIE, null);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void initImageLoader() {
		File cacheDir = StorageUtils.getCacheDirectory(this);
		// 100 MB cap (104,857,600 bytes) on the app's own cache directory; the memory cache gets 1
		// percent.
		LimitedDiscCache discCache = new TotalSizeLimitedDiscCache(cacheDir, 100 * 1024 * 1024);
		// Images load at the highest thread priority in first-in, first-out order, and only one
		// size of each image is kept in memory.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
				.discCache(discCache).threadPriority(Thread.MAX_PRIORITY)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.memoryCacheSizePercentage(1)
				.build();
		ImageLoader.getInstance().init(configuration);
	}


	
	public static void applicationLogin(LoginEntity loginEntity) {
		setLoginEntity(loginEntity);
	}

	public void logout(){
		// 保存当前登录的用户名
		if(mLoginEntity!=null){
			// Kept before the token request clears mLoginEntity, so goToLoginActivity can pass it
			// to the login screen.
			name = mLoginEntity.getUsername();
		}
		
		// The request is asynchronous: the login screen opens first, and the login and cookie are
		// cleared when its answer, or its failure, arrives.
		clearPartnerToken();
		
		goToLoginActivity();

	}
	
	public void clearPartnerToken(){
		PushTokenRequest request = new PushTokenRequest();
		// Sends the device's current push registration id with an empty old token.
		request.setToken(UmengRegistrar.getRegistrationId(this));
		request.setOldToken("");
		HttpUtils.request(new VCardVolleyRequest<PushTokenResponse>(this, "/clearPartnerToken",
				request) {
			@Override
			public void onResponse(PushTokenResponse response) {
				// The same three lines run in each callback, and the cookie preference is
				// overwritten with null.
				mLoginEntity = null;
				mCookie = null;
				PrefsUtils.putString(mApplication, COOKIE, mCookie);
			}

			// A request that fails, or never reaches the server, logs out all the same.
			@Override
			protected void onResponseOperationFail(PushTokenResponse response) {
				super.onResponseOperationFail(response);
				mLoginEntity = null;
				mCookie = null;
				PrefsUtils.putString(mApplication, COOKIE, mCookie);
			}

			@Override
			protected void onResponseError(VolleyError error, Context context) {
				super.onResponseError(error, context);
				mLoginEntity = null;
				mCookie = null;
				PrefsUtils.putString(mApplication, COOKIE, mCookie);
			}
		});
		
	}
	
	public void goToLoginActivity(){
		Intent intent = new Intent(this, LoginActivity.class);
		// The login screen gets the saved name and the logout flag only when a name is known.
		if(!TextUtils.isEmpty(name)){
			intent.putExtra(LoginActivity.userName_logout, name);
			intent.putExtra(LoginActivity.isLogout, true);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}
}
