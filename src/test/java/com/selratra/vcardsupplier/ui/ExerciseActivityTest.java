/*
 * Opens ExerciseActivity against the signed-in ShopServer. It checks the name, amount and
 * background image of the first activity shown, then picks the second entry in the drop-down and
 * checks that the screen switches to it.
 */
package com.selratra.vcardsupplier.ui;

import static com.selratra.vcardsupplier.ui.TransactionRecordActivityTest.latestPopup;
import static com.selratra.vcardsupplier.ui.TransactionRecordActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ExerciseActivityTest {
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		TestServer.signIn(server, "shop01", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void showsTheFirstActivityAndSwitchesThroughTheDropDown() throws Exception {
		ExerciseActivity exercise = Robolectric.buildActivity(ExerciseActivity.class).setup().get();
		// The screen fills in only after the server replies, so the test waits for the first
		// activity's name.
		TestServer.waitFor(() -> "会员日全场九折".equals(text(exercise, R.id.tv_sale_name)));
		assertEquals("会员日全场九折", text(exercise, R.id.tv_sale_name));
		assertEquals("￥356.40", text(exercise, R.id.tv_sale_money));
		assertEquals(R.drawable.exercise_end, endImage(exercise));

		exercise.findViewById(R.id.lly_mem_pop_child).performClick();
		PopupWindow pop = latestPopup();
		ListView list = (ListView) pop.getContentView().findViewById(R.id.listview);
		assertEquals(2, list.getCount());
		// Position 1 selects the second entry; the clicked view may be null here.
		list.performItemClick(null, 1, 1);
		assertFalse(pop.isShowing());
		assertEquals("开业酬宾满百立减", text(exercise, R.id.tv_sale_name));
		assertEquals("￥1280.00", text(exercise, R.id.tv_sale_money));
		// The expected date comes from today's date, so the check does not depend on the day the
		// test runs.
		assertEquals("结束:" + LocalDate.now().minusDays(30), text(exercise, R.id.tv_end_time));
		assertEquals(R.drawable.exercise_start, endImage(exercise));
	}

	private static int endImage(ExerciseActivity exercise) {
		// Compares the resource id the background drawable was inflated from, because drawables
		// themselves can't be compared by value.
		return shadowOf(exercise.findViewById(R.id.img_exercise_end).getBackground()).getCreatedFromResId();
	}
}
