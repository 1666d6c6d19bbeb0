/*
 * Default title-bar callbacks for an Activity: back finishes the given Activity, and menu and
 * title clicks do nothing.
 */
package com.selratra.vcardsupplier.view;

import android.app.Activity;

public class NormalTitleClickListener implements ITitleClickListener{

	private Activity mActivity;
	
	public NormalTitleClickListener(Activity activity) {
		this.mActivity = activity;
	}
	
	@Override
	public void onBackClick() {
		mActivity.finish();
	}

	@Override
	public void onMenuClick() {
		
	}

	@Override
	public void onSearchClick() {
		
	}

}
