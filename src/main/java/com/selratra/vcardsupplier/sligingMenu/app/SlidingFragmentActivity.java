/*
 * Sends the activity's content and menu views into one SlidingMenu instead of the window, and
 * passes open and close calls straight to it. The SlidingMenu is created in onCreate, so every
 * setter here needs super.onCreate to have run first. The window's content view is set only once,
 * by whichever of the two setters is called first.
 */
package com.selratra.vcardsupplier.sligingMenu.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.selratra.vcardsupplier.sligingMenu.SlidingMenu;

/**
 * 带左侧滑动菜单的 FragmentActivity。setContentView 的视图成为 SlidingMenu 的内容，
 * setBehindContentView 的视图成为菜单，SlidingMenu 本身是窗口的内容视图。
 * 两者都要在 onCreate 中设置，菜单里的 Fragment 提交前菜单视图必须已经设置。
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	/** 第一次设置内容或菜单时，把 SlidingMenu 设为窗口内容 */
	private void attachSlidingMenu() {
		// The parent check turns the second setter call into a no-op for the window, so the
		// SlidingMenu is never added twice.
		if (mSlidingMenu.getParent() == null) {
			// super is called because this class's own setContentView would put the SlidingMenu
			// into its own content layer.
			super.setContentView(mSlidingMenu, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating against mSlidingMenu without attaching turns the layout root's layout_
		// attributes into real LayoutParams, which the next call then applies.
		View view = getLayoutInflater().inflate(layoutResID, mSlidingMenu, false);
		setContentView(view, view.getLayoutParams());
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// The params are stored on the view because SlidingMenu adds it with a plain addView,
		// which keeps the view's own params.
		view.setLayoutParams(params);
		mSlidingMenu.setContent(view);
		attachSlidingMenu();
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		// Inflated the same way as the content layout, so the menu layout's root attributes are
		// kept too.
		View view = getLayoutInflater().inflate(layoutResID, mSlidingMenu, false);
		setBehindContentView(view, view.getLayoutParams());
	}

	@Override
	public void setBehindContentView(View view) {
		setBehindContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams params) {
		view.setLayoutParams(params);
		mSlidingMenu.setMenu(view);
		attachSlidingMenu();
	}

	/**
	 * 本应用的页面没有标题栏，菜单只随内容区滑动，此设置不起作用。
	 */
	@Override
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	/**
	 * 只有左侧菜单，没有第二个菜单，打开的是左侧菜单。
	 */
	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}
}
