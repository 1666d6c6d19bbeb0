/*
 * Builds a small red rounded label that sits over a corner of another view by giving that view a
 * new parent. The constructor styles the label, then attachTo wraps the target in a FrameLayout at
 * the target's old index and adds the label as the wrapper's second child, so it is drawn on top.
 * Position, colour and visibility can be changed afterwards, with show and hide switching between
 * VISIBLE and GONE.
 */
package com.selratra.vcardsupplier.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 数字气泡。创建时把目标 View 换成一个 FrameLayout（位置和布局参数不变），目标放在其中，
 * 气泡叠在它的角上，默认隐藏。
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private GradientDrawable mBackground;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		int pad = dip(5);
		setPadding(pad, 0, pad, 0);
		setMinWidth(dip(16));
		setMinHeight(dip(16));
		mBackground = new GradientDrawable();
		// The radius is half the 16dp minimum height, so a badge at its minimum size is a circle
		// and wider text turns it into a pill.
		mBackground.setCornerRadius(dip(8));
		mBackground.setColor(Color.RED);
		setBackgroundDrawable(mBackground);
		setVisibility(View.GONE);
		attachTo(context, target);
	}

	private void attachTo(Context context, View target) {
		FrameLayout container = new FrameLayout(context);
		ViewGroup parent = (ViewGroup) target.getParent();
		// A target with no parent is still wrapped, but the wrapper is not added anywhere.
		if (parent != null) {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			// The target must leave its parent before it can join the container, because a view
			// has only one parent; the container takes the old index and params, so the
			// surrounding layout does not shift.
			parent.removeView(target);
			parent.addView(container, index, lp);
		}
		// The target fills the wrapper, so the target's old params decide the size of both.
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Added second so the badge is drawn above the target; TOP|RIGHT matches the default in
		// setBadgePosition.
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
	}

	/**
	 * @param position POSITION_TOP_LEFT ... POSITION_CENTER
	 */
	public void setBadgePosition(int position) {
		int gravity;
		switch (position) {
		case POSITION_TOP_LEFT:
			gravity = Gravity.TOP | Gravity.LEFT;
			break;
		case POSITION_BOTTOM_LEFT:
			gravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
		case POSITION_BOTTOM_RIGHT:
			gravity = Gravity.BOTTOM | Gravity.RIGHT;
			break;
		case POSITION_CENTER:
			gravity = Gravity.CENTER;
			break;
		default:
			// Unknown values and POSITION_TOP_RIGHT both end up in the top-right corner.
			gravity = Gravity.TOP | Gravity.RIGHT;
			break;
		}
		// The cast holds because attachTo, which the constructor always calls, gave the badge
		// FrameLayout params.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.gravity = gravity;
		// setLayoutParams is called again so that a new layout is requested with the changed
		// gravity.
		setLayoutParams(lp);
	}

	public void setBadgeBackgroundColor(int color) {
		mBackground.setColor(color);
		invalidate();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * 5dp at density 3 gives 15px; the cast drops any fraction, so 5dp at density 1.5 gives 7px.
	 */
	private int dip(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
