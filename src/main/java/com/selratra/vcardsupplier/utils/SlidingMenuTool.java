/*
 * Sets up the home screen's side menu in one call: the menu layout first, then the menu fragment,
 * then the touch mode.
 */
package com.selratra.vcardsupplier.utils;

import android.support.v4.app.FragmentManager;

import com.selratra.vcardsupplier.Fragment.LeftMenuFragment;
import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.sligingMenu.SlidingMenu;
import com.selratra.vcardsupplier.sligingMenu.app.SlidingFragmentActivity;

/**
 * 设置首页的左侧滑动菜单。
 */
public class SlidingMenuTool {

	/**
	 * 在 onCreate 中调用：菜单布局为 slide_menu_frame，其中 menu_frame 放一个 LeftMenuFragment。
	 * 菜单项点击回调由 LeftMenuFragment 在 onAttach 时从宿主 Activity 取得，所以 listener
	 * 必须就是 activity 本身。
	 */
	public static void slidingMenuView(FragmentManager fm, SlidingFragmentActivity activity,
			LeftMenuFragment.SLMenuListOnItemClickListener listener) {
		// Must run before the transaction below, because the menu_frame container exists only once
		// this layout has been inflated into the menu layer.
		activity.setBehindContentView(R.layout.slide_menu_frame);
		// replace is used rather than add, so the frame ends up holding a single LeftMenuFragment
		// even if a fragment is already there.
		fm.beginTransaction().replace(R.id.menu_frame, new LeftMenuFragment()).commit();
		activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}
}
