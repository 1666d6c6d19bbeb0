/*
 * Concrete title bar that finds its back image and its title and menu text views after inflation,
 * then offers setters for their text, images and visibility. Only back and menu get this view as
 * their click listener, so the title case in BaseTitleView is not reached from here.
 */
package com.selratra.vcardsupplier.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;

public class NormalTitleView extends BaseTitleView{

	private ImageView mBack;
	private TextView mTitle;
	private TextView mMenu;
	public NormalTitleView(Context context) {
		super(context);
	}

	
	public NormalTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// The inflated layout must contain views with the ids back, title and menu, or the
		// setOnClickListener calls below fail.
		mBack = (ImageView) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.title);
		mMenu= (TextView) findViewById(R.id.menu);
		
		mBack.setOnClickListener(this);
		mMenu.setOnClickListener(this);
	} 
	
	public void setTitleText(int resourceId) {
		mTitle.setText(resourceId);
	}
	
	public void setTitleText(String title) {
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
	}
	
	public void setBackRes(int resId) {
		mBack.setBackgroundResource(resId);
	}
	
	public void setBackVisible(int visible) {
		mBack.setVisibility(visible);
	}
	
	public void setMenuVisible(int visible) {
		mMenu.setVisibility(visible);
		// A hidden or gone menu is also disabled, and it is enabled again only when it is made
		// visible.
		if (visible != View.VISIBLE) {
			mMenu.setEnabled(false);
		} else {
			mMenu.setEnabled(true);
		}
	}

	public void setMenuRes(int msgRes, int drawable) {
		mMenu.setText(msgRes);
		// The drawable goes in the top slot, above the menu text, and 0 leaves a slot empty.
		mMenu.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
		mMenu.setVisibility(View.VISIBLE);
	}
}
