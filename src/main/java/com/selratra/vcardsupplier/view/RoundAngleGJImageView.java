/*
 * Clips an ImageView's drawing to a rounded rectangle that is rebuilt on every draw from the
 * view's current size, and can pass a URL to the shared ImageLoader.
 */
package com.selratra.vcardsupplier.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selratra.vcardsupplier.R;

/**
 * 圆角图片，圆角大小由 roundWidth、roundHeight 属性指定（默认 0，即直角）；可直接加载网络图片。
 */
public class RoundAngleGJImageView extends ImageView {

	private float roundWidth;
	private float roundHeight;
	private Path mPath = new Path();
	private RectF mRect = new RectF();

	public RoundAngleGJImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The values come from the RoundAngleImageView styleable, and recycle must follow the
		// reads.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, 0);
		roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, 0);
		a.recycle();
	}

	/**
	 * 用 Universal Image Loader 加载图片，地址为空时保持原图。
	 */
	public void loadImagePath(String url) {
		if (!TextUtils.isEmpty(url)) {
			// Universal Image Loader throws IllegalStateException here if ImageLoader has not been
			// initialised beforehand.
			ImageLoader.getInstance().displayImage(url, this);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With both radii at 0 no clip is set, so drawing works like a plain ImageView.
		if (roundWidth > 0 || roundHeight > 0) {
			mRect.set(0, 0, getWidth(), getHeight());
			mPath.reset();
			// roundWidth and roundHeight are the x and y radii of every corner; for example, 10
			// and 20 make corners twice as tall as they are wide.
			mPath.addRoundRect(mRect, roundWidth, roundHeight, Path.Direction.CW);
			canvas.clipPath(mPath);
		}
		super.onDraw(canvas);
	}
}
