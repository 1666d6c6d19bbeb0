/*
 * Draws a pill-shaped toggle: a rounded track, orange when checked and grey otherwise, with a
 * white knob at the right end when checked and at the left end when not. CompoundButton handles
 * clicks and keeps the checked state, and setChecked adds a redraw so the picture follows every
 * state change. onMeasure asks for 50×30 dp unless the parent's spec dictates otherwise.
 */
package com.selratra.vcardsupplier.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

/**
 * 开关按钮：打开时底色为橙色、圆钮在右，关闭时底色为灰色、圆钮在左。点击切换状态，
 * 状态变化通过 setOnCheckedChangeListener 通知。
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = 0xFFFF8A00;
	private static final int COLOR_OFF = 0xFFCCCCCC;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setFocusable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(dip(50), widthMeasureSpec),
				resolveSize(dip(30), heightMeasureSpec));
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// Half the height makes the track's ends semicircles and puts the knob's centre on the
		// vertical middle; at 30 dp the knob's radius is 15 − 2 = 13 dp.
		float radius = h / 2;
		mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		float inset = dip(2);
		float cx = isChecked() ? w - radius : radius;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, radius, radius - inset, mPaint);
	}

	private int dip(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
