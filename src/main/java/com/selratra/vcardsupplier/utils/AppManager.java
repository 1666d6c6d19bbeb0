/*
 * Creates one shared instance on first use and pushes each activity passed to it onto a stack.
 */
package com.selratra.vcardsupplier.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the started activities on one stack for the whole app.
 */
public class AppManager {

	private static AppManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	/**
	 * Synchronized so that two threads calling it for the first time at once still create only one
	 * instance.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}
}
