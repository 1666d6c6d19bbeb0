// Stand-in for the Umeng push SDK's agent (not served by any registry). No push service runs
// here: the agent keeps what the app sets so a run can read it back, and a run can deliver a
// notification tap with deliverNotificationClick.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {

	private static PushAgent sInstance;

	private final Context mContext;
	private boolean mEnabled = false;
	private UmengNotificationClickHandler mClickHandler;
	private int[] mNoDisturbMode = new int[4];
	private int mPlaySound = 0;
	private int mPlayVibrate = 0;

	private PushAgent(Context context) {
		mContext = context;
	}

	/** One agent per application; a new application (a new run) gets a fresh one. */
	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new PushAgent(app);
		}
		return sInstance;
	}

	public void enable() {
		mEnabled = true;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		mClickHandler = handler;
	}

	public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
		mNoDisturbMode = new int[] { startHour, startMinute, endHour, endMinute };
	}

	/** Start hour, start minute, end hour, end minute. */
	public int[] getNoDisturbMode() {
		return mNoDisturbMode.clone();
	}

	public void setNotificationPlaySound(int mode) {
		mPlaySound = mode;
	}

	public int getNotificationPlaySound() {
		return mPlaySound;
	}

	public void setNotificationPlayVibrate(int mode) {
		mPlayVibrate = mode;
	}

	public int getNotificationPlayVibrate() {
		return mPlayVibrate;
	}

	/** Acts as if the user tapped a pushed notification carrying a custom action. */
	public void deliverNotificationClick(Context context, UMessage msg) {
		if (mClickHandler != null) {
			mClickHandler.dealWithCustomAction(context, msg);
		}
	}
}
