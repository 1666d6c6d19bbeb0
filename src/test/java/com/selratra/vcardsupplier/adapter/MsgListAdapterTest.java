/*
 * Robolectric tests of MsgListAdapter. One test builds a row for each message type and checks its
 * text and icon. The other scrolls a real ListView from trade rows into notice rows, so recycled
 * rows must still get the layout of their own type.
 */
package com.selratra.vcardsupplier.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.db.MessageCache;
import com.selratra.vcardsupplier.http.data.message.MessageList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MsgListAdapterTest {

	/**
	 * Joins a row's title and content text with a space, so one assertion covers both.
	 */
	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.tv_msg_title)).getText() + " " + ((TextView) row.findViewById(R.id.tv_msg_content)).getText();
	}

	@Test
	public void drawsTradeSettlementAndNoticeRows() {
		MsgListAdapter adapter = new MsgListAdapter(RuntimeEnvironment.getApplication());
		// Types 1, 2 and 3 give a trade row, a settlement row and a notice row, in that order.
		adapter.setList(Arrays.asList(MessageCache.msg(1, 1, "2000-01-01 08:00:00"), MessageCache.msg(2, 2, "2000-01-01 08:00:00"),
				MessageCache.msg(3, 3, "2000-01-01 08:00:00")));
		// A null convertView makes the adapter inflate a fresh row for each position.
		View trade = adapter.getView(0, null, null);
		View settlement = adapter.getView(1, null, null);
		View notice = adapter.getView(2, null, null);
		// Trade and settlement rows show a fixed title, while the notice row shows the message's
		// own title as built by MessageCache.msg.
		assertEquals("示例交易凭证 内容1", title(trade));
		assertEquals("示例结算凭证 内容2", title(settlement));
		assertEquals("标题3 内容3", title(notice));
		assertNotNull(settlement.findViewById(R.id.img_icon));
		assertNotNull(notice.findViewById(R.id.img_notice));
	}

	/** A list scrolled from trade rows down to notices, as a ListView reuses rows that left the screen. */
	@Test
	public void scrolledListDrawsEachRowInItsOwnLayout() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		// A 400 px tall list holds only a few rows at a time, so scrolling forces the ListView to
		// reuse rows.
		activity.setContentView(list, new ViewGroup.LayoutParams(480, 400));
		MsgListAdapter adapter = new MsgListAdapter(activity);
		List<MessageList> messages = new ArrayList<>();
		for (int i = 0; i < 20; i++) {
			// Ids 0 to 9 are trade messages (type 1) and ids 10 to 19 are notices (type 3).
			messages.add(MessageCache.msg(i, i < 10 ? 1 : 3, "2000-01-01 08:00:00"));
		}
		adapter.setList(messages);
		list.setAdapter(adapter);
		shadowOf(Looper.getMainLooper()).idle();
		// Twenty scrolls of 100 px, each followed by an idle so the list lays out and recycles its
		// rows.
		for (int i = 0; i < 20; i++) {
			list.scrollListBy(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Confirms that the view really scrolled into the notice section.
		assertTrue(list.getFirstVisiblePosition() >= 10);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Child i on screen shows adapter position getFirstVisiblePosition() + i.
			boolean notice = adapter.getItem(list.getFirstVisiblePosition() + i).getMsgType() == 3;
			assertEquals(notice, list.getChildAt(i).findViewById(R.id.img_notice) != null);
		}
	}
}
