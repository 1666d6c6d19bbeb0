/*
 * Dispatches clicks on the back, menu and title children of a title bar to one
 * ITitleClickListener, and subclasses register this view as their children's click listener.
 * setTitleClickListener must run before any registered child is clicked, because onClick calls the
 * listener without a check.
 */
package com.selratra.vcardsupplier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.selratra.vcardsupplier.R;

public class BaseTitleView  extends RelativeLayout implements View.OnClickListener{
	
	public ITitleClickListener mListener;

	public BaseTitleView(Context context) {
		super(context);
	}
	
	public BaseTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			mListener.onBackClick();
			break;
		case R.id.menu:
			mListener.onMenuClick();
			break;
		case R.id.title:
			mListener.onSearchClick();
			break;
		default:
			break;
		}
	}
	
	public void setTitleClickListener(ITitleClickListener listener) {
		this.mListener = listener;
	}

}
