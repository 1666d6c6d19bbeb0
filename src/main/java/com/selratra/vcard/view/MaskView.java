/*
 * Draws a scanner viewfinder: a centered square with shaded surroundings, four corner brackets,
 * and a laser bitmap that slides down inside the square. onDraw recomputes the square from the
 * canvas size on each frame and stores its side in AREA_WIDTH. A background thread reads
 * AREA_WIDTH to advance and wrap yPos, then calls postInvalidate so onDraw repaints at the new
 * offset. Attaching to the window decodes the bitmap and starts the thread; detaching stops the
 * thread and recycles the bitmap.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.selratra.vcardsupplier.R;

public class MaskView extends RelativeLayout {

	/**
	 * Corner bracket arm length and thickness in pixels, set from 22 dp and 2 dp in the
	 * constructor; at density 2.0 they become 44 and 4.
	 */
	private int BORDER_WIDTH = 0;
	private int BORDER_HEIGHT  = 0;
	
	Paint mPaint; 	
	private int borderColor;
	private final int maskColor;
	private boolean isThreadRunning = true;	
	private int yPos = 0;
	private static final int STEP = 2;
	private static final int DURATION = 20;
	/**
	 * Side of the square, 0 until the first onDraw, so until then the laser thread resets yPos to
	 * 0 on every tick.
	 */
	private int AREA_WIDTH;
	
	private Thread mLaserThread = null;
	private Bitmap mLaserBitmap = null;
	private RectF mLaserBitmapDst = new RectF();
	
	public MaskView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		setWillNotDraw(false);						// set DrawWillNotDraw false,otherwise it will not call draw method
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderColor = getResources().getColor(R.color.title_bg);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		float density = getResources().getDisplayMetrics().density;
		BORDER_WIDTH= (int) (22.0f * density);
		BORDER_HEIGHT = (int) (2.0f * density);
	}
		
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mLaserBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.laser);
		startLaserThread();
    }
	
	@Override
	protected void onDetachedFromWindow() {
		stopLaserThread();
		
		if(mLaserBitmap != null){
			mLaserBitmap.recycle();
			mLaserBitmap = null;
		}
		super.onDetachedFromWindow();
	}
	
	
	/**
	 * A new thread is built only when none exists, and stopLaserThread clears the field, so each
	 * re-attach gets a fresh Thread; a Thread object cannot be started twice.
	 */
	private void startLaserThread() {
		if (mLaserThread == null) {
			mLaserThread = new Thread(new Runnable() {				
				@Override
				public void run() {
					Bitmap laser;
					// Read once per tick: detach may null the field while this loop runs.
					while (isThreadRunning && (laser = mLaserBitmap) != null) {										
						long start = System.currentTimeMillis();
						// Moves 2 px per tick at about one tick every 20 ms, roughly 100 px per
						// second.
						yPos += STEP;
						int containerHeight = AREA_WIDTH ;
						// Wraps once the laser's top would pass the side minus its own height
						// minus one step; with side 810 and a 6 px bitmap, it wraps when yPos
						// exceeds 802.
						if (frame != null && yPos > containerHeight - STEP - laser.getHeight()) {
							yPos = 0;
						}
						long spend = System.currentTimeMillis() - start;											
						if (spend < DURATION) {
							try {
								Thread.sleep(DURATION - spend);	
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// Uses postInvalidate because this loop runs off the UI thread.
						postInvalidate();
					}
				}
			});			
		}
		isThreadRunning = true;
		mLaserThread.start();
	}
	
	private void stopLaserThread() {
		isThreadRunning = false;
		mLaserThread.interrupt();
		mLaserThread = null;
	}
	
	Rect frame = new Rect();
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		
		int tmp_area_height = height*3 / 4;
		int tmp_area_width = width*3/4;
		// Square side is three quarters of the shorter canvas dimension; on 1080 by 1920 that is
		// min(1440, 810) = 810, giving left 135 and right 945.
		AREA_WIDTH = Math.min(tmp_area_height, tmp_area_width);
		
		frame.left = (width - AREA_WIDTH) / 2;
		frame.right = frame.left + AREA_WIDTH;
		// Puts three eighths of the spare height above the square and five eighths below: (1920 -
		// 810) * 3 / 8 = 416.
		frame.top = (height - AREA_WIDTH)*3/8;
		frame.bottom = frame.top + AREA_WIDTH;
		
		
		mPaint.setColor(borderColor);
		// Each corner gets one horizontal and one vertical bar; the + 1 terms make the right and
		// bottom bars cover the pixels at frame.right and frame.bottom.
		canvas.drawRect(frame.left, frame.top, frame.left + BORDER_WIDTH , frame.top + BORDER_HEIGHT , mPaint);
		canvas.drawRect(frame.left, frame.top, frame.left + BORDER_HEIGHT , frame.top + BORDER_WIDTH, mPaint);
		canvas.drawRect(frame.right - BORDER_WIDTH  + 1, frame.top, frame.right + 1, frame.top + BORDER_HEIGHT , mPaint);
		canvas.drawRect(frame.right - BORDER_HEIGHT  + 1, frame.top, frame.right + 1, frame.top + BORDER_WIDTH , mPaint);
		canvas.drawRect(frame.left, frame.bottom - BORDER_HEIGHT  + 1, frame.left + BORDER_WIDTH , frame.bottom + 1, mPaint);
		canvas.drawRect(frame.left, frame.bottom - BORDER_WIDTH  + 1, frame.left + BORDER_HEIGHT , frame.bottom + 1, mPaint);
		canvas.drawRect(frame.right - BORDER_WIDTH  + 1, frame.bottom - BORDER_HEIGHT  + 1, frame.right + 1, frame.bottom + 1, mPaint);
		canvas.drawRect(frame.right - BORDER_HEIGHT  + 1, frame.bottom - BORDER_WIDTH  + 1, frame.right + 1, frame.bottom + 1, mPaint);

		
		if (mLaserBitmap != null) {
			mLaserBitmapDst.left = frame.left ;
			mLaserBitmapDst.right = mLaserBitmapDst.left + AREA_WIDTH ;
			// The laser is stretched to the square's width but keeps its own height, and starts
			// one pixel above the top edge.
			mLaserBitmapDst.top = frame.top  - 1 + yPos;
			mLaserBitmapDst.bottom = mLaserBitmapDst.top + mLaserBitmap.getHeight();
			
			canvas.drawBitmap(mLaserBitmap, null, mLaserBitmapDst, mPaint);
		}
		
		// The mask is painted after the laser, so any laser pixels outside the square are covered;
		// the four bands leave the square, including its right and bottom edge pixels, unshaded.
		mPaint.setColor(maskColor);
		canvas.drawRect(0, 0, width, frame.top, mPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, mPaint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, mPaint);
		canvas.drawRect(0, frame.bottom + 1, width, height, mPaint);
				
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}
}
