/*
 * Checks that BalanceMsgActivity lists the settlement messages passed in its intent extra, in the
 * order given.
 */
package com.selratra.vcardsupplier.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.db.MessageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BalanceMsgActivityTest {

	@Test
	public void listsTheSettlementsItIsHanded() {
		// The messages are passed in as 105 then 102.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BalanceMsgActivity.class).putExtra(
				BalanceMsgActivity.BALANCE_LIST, new ArrayList<>(Arrays.asList(MessageCache.msg(105, 2, "2000-01-02 02:10:00"),
						MessageCache.msg(102, 2, "2000-01-01 02:10:00"))));
		BalanceMsgActivity balances = Robolectric.buildActivity(BalanceMsgActivity.class, intent).setup().get();
		ListView rows = ((PullToRefreshListView) balances.findViewById(R.id.refresh_list_balance)).getRefreshableView();
		// The pull-to-refresh list wraps the adapter with header and footer views, so these are
		// subtracted to count only message rows.
		assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		// The position after the headers plus one is the second message handed in, 102.
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows);
		assertEquals("标题102 内容102 2000-01-01 02:10:00", String.join(" ",
				((TextView) row.findViewById(R.id.tv_msg_title)).getText(), ((TextView) row.findViewById(R.id.tv_msg_content)).getText(),
				((TextView) row.findViewById(R.id.tv_msg_time)).getText()));
	}
}
