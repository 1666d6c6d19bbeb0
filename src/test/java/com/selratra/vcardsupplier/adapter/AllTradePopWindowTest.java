/*
 * Checks that the trade pop-up stays open when a touch is released inside its list area and closes
 * when one is released above it.
 */
package com.selratra.vcardsupplier.adapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.selratra.vcardsupplier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AllTradePopWindowTest {

	@Test
	public void releaseAboveTheListCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AllTradePopWindow pop = new AllTradePopWindow(activity);
		pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// Idling runs the pending layout pass, so getTop below returns a laid-out position.
		shadowOf(Looper.getMainLooper()).idle();
		View content = pop.getContentView();
		// For a top of 200, a release at y 201 falls just inside the list and one at y 100 falls
		// above it. This only works while top is greater than 1.
		int top = content.findViewById(R.id.lly_lv).getTop();

		content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, top + 1, 0));
		assertTrue(pop.isShowing());
		content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, top / 2, 0));
		assertFalse(pop.isShowing());
	}
}
