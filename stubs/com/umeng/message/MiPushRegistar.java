// Stand-in for the Umeng push SDK's Xiaomi push channel (not served by any registry). There is
// no Xiaomi device here, so checkDevice is false and register does nothing.
package com.umeng.message;

import android.content.Context;

public class MiPushRegistar {

	public static boolean checkDevice(Context context) {
		return false;
	}

	public static void register(Context context, String appId, String appKey) {
	}
}
