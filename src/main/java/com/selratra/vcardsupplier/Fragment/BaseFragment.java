/*
 * Base class for the home tab fragments that makes each one's HttpUtils from the activity it is
 * attached to.
 */
package com.selratra.vcardsupplier.Fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.selratra.vcardsupplier.utils.HttpUtils;

/**
 * 首页各 Tab 的 Fragment 基类。
 */
public class BaseFragment extends Fragment {

	/**
	 * 在 onAttach 中创建，onCreateView 中即可使用。
	 */
	protected HttpUtils mHttpUtils;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A new instance is made on every attach, so it always holds the activity the fragment is
		// currently attached to.
		mHttpUtils = new HttpUtils(activity);
	}
}
