// Stand-in for the Umeng update SDK (not served by any registry). There is no update server, so
// both calls do nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void update(Context context) {
	}
}
