/*
 * Inflates the app's title bar layout into a bare Activity and checks three things. Taps on the
 * back and menu views reach the registered ITitleClickListener in order, and a tap on the title
 * view reaches none of its methods. After the listener is swapped for a NormalTitleClickListener,
 * back finishes the activity.
 */
package com.selratra.vcardsupplier.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selratra.vcardsupplier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NormalTitleViewTest {

	@Test
	public void backAndMenuTapsReachListenerAndBackFinishes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NormalTitleView title = (NormalTitleView) activity.getLayoutInflater().inflate(R.layout.view_normal_title, null);
		activity.setContentView(title);
		// Records the order in which callbacks arrive. It is final so the anonymous listener can
		// append to it.
		final StringBuilder taps = new StringBuilder();
		title.setTitleClickListener(new ITitleClickListener() {
			public void onBackClick() {
				taps.append("back ");
			}

			public void onMenuClick() {
				taps.append("menu ");
			}

			public void onSearchClick() {
				taps.append("search ");
			}
		});
		title.findViewById(R.id.back).performClick();
		title.findViewById(R.id.menu).performClick();
		// No "search " is expected, so a tap on R.id.title must not call onSearchClick.
		title.findViewById(R.id.title).performClick();
		assertEquals("back menu ", taps.toString());

		// The new listener replaces the recording one. Robolectric sets isFinishing once finish()
		// has been called.
		title.setTitleClickListener(new NormalTitleClickListener(activity));
		title.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}
}
