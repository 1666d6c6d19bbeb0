// Stand-in for the Umeng push SDK's registrar (not served by any registry). There is no push
// server, so the device token is made once and kept in SharedPreferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

	private static final String PREFS_NAME = "umeng_registrar";
	private static final String KEY_TOKEN = "device_token";

	public static String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String token = prefs.getString(KEY_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_TOKEN, token).commit();
		}
		return token;
	}
}
