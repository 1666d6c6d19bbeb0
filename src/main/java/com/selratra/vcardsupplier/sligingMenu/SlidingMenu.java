/*
 * Stacks a menu layer under a content layer in one FrameLayout and opens the menu by translating
 * the content to the right, with no relayout. mMenuShowing is the only state, and every change to
 * it goes through updateViews, which computes the shift from the current width; onSizeChanged
 * therefore has to call updateViews again. onInterceptTouchEvent records where a touch goes down
 * and takes horizontal swipes away from the children, and onTouchEvent acts when the finger lifts.
 */
package com.selratra.vcardsupplier.sligingMenu;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 左侧滑动菜单。底下是菜单（behind），上面是内容（above）；打开菜单时内容向右移开，
 * 只留下 behindOffset 宽的一条，菜单占其余宽度。没有动画，松手时直接打开或收起。
 */
public class SlidingMenu extends FrameLayout {

	/** 在内容上任意位置横向滑动都可打开菜单 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** 内容上的滑动不打开菜单 */
	public static final int TOUCHMODE_NONE = 2;

	private FrameLayout mViewBehind;
	private FrameLayout mViewAbove;
	private int mTouchModeAbove = TOUCHMODE_FULLSCREEN;
	/**
	 * Width in pixels of the content strip left on screen while the menu is open; it is set from
	 * 80dp, which is 240px at a density of 3.
	 */
	private int mBehindOffset;
	private int mTouchSlop;
	private boolean mMenuShowing = false;
	private float mDownX;
	private float mDownY;

	public SlidingMenu(Context context) {
		super(context);
		// Movements up to this many pixels count as a tap rather than a swipe.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBehindOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
				getResources().getDisplayMetrics());
		mViewBehind = new FrameLayout(context);
		FrameLayout.LayoutParams behindParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The menu stops mBehindOffset short of the right edge, so it ends exactly where the
		// shifted content begins.
		behindParams.rightMargin = mBehindOffset;
		addView(mViewBehind, behindParams);
		mViewAbove = new FrameLayout(context);
		addView(mViewAbove, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// getWidth() is still 0 at this point, so this call only hides the menu; the real shift is
		// set in onSizeChanged.
		updateViews();
	}

	/** 设置内容（above）视图，替换原有内容 */
	public void setContent(View view) {
		mViewAbove.removeAllViews();
		mViewAbove.addView(view);
	}

	/** 设置菜单（behind）视图，替换原有菜单 */
	public void setMenu(View view) {
		mViewBehind.removeAllViews();
		mViewBehind.addView(view);
	}

	/**
	 * @param mode TOUCHMODE_FULLSCREEN 或 TOUCHMODE_NONE
	 */
	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		updateViews();
	}

	public void showContent() {
		mMenuShowing = false;
		updateViews();
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void updateViews() {
		// For a width of 1080px and an offset of 240px the shift is 840px, which leaves content
		// from x=840 to x=1080 on screen.
		mViewAbove.setTranslationX(mMenuShowing ? getWidth() - mBehindOffset : 0);
		// ViewGroup touch dispatch skips INVISIBLE children, so while closed the menu is not drawn
		// and gets no touches that the content lets through.
		mViewBehind.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateViews();
	}

	/** 菜单打开时，露出的那条内容区 */
	private boolean isOnContent(float x) {
		// getLeft() ignores translation, so the translation is added here; while the menu is
		// closed the test is x >= 0, which every on-screen point passes.
		return x >= mViewAbove.getLeft() + mViewAbove.getTranslationX();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The down point is stored here because, once a later MOVE is intercepted,
			// onTouchEvent never receives this DOWN.
			mDownX = ev.getX();
			mDownY = ev.getY();
			// 菜单打开时点在内容上：由本控件处理，用来收起菜单
			return mMenuShowing && isOnContent(mDownX);
		case MotionEvent.ACTION_MOVE:
			// 内容上向右的横向滑动：拦截下来，松手时打开菜单
			float dx = ev.getX() - mDownX;
			// With a slop of 24, a move of dx 30 and dy 10 is intercepted but dx 30 and dy 40 is
			// not; intercepting sends ACTION_CANCEL to the child that held the gesture.
			return !mMenuShowing && mTouchModeAbove == TOUCHMODE_FULLSCREEN
					&& dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the DOWN or when onInterceptTouchEvent claimed it;
			// returning false here gives up the rest of the gesture.
			mDownX = ev.getX();
			if (mMenuShowing) {
				// A touch that goes down on the open menu area is refused, so the menu's own views
				// keep control of it.
				return isOnContent(mDownX);
			}
			return mTouchModeAbove == TOUCHMODE_FULLSCREEN;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			if (mMenuShowing) {
				// 点一下或向左滑都收起
				if (dx <= mTouchSlop) {
					showContent();
				}
			} else if (mTouchModeAbove == TOUCHMODE_FULLSCREEN && dx > mTouchSlop) {
				showMenu();
			}
			return true;
		}
		// Returning true for MOVE, CANCEL and any other action keeps the gesture here until the
		// finger lifts; CANCEL changes nothing.
		return true;
	}
}
