package com.selratra.vcardsupplier.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.db.MessageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MsgListAdapterTest {

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.tv_msg_title)).getText() + " " + ((TextView) row.findViewById(R.id.tv_msg_content)).getText();
	}

	@Test
	public void drawsTradeSettlementAndNoticeRows() {
		MsgListAdapter adapter = new MsgListAdapter(RuntimeEnvironment.getApplication());
		adapter.setList(Arrays.asList(MessageCache.msg(1, 1, "2000-01-01 08:00:00"), MessageCache.msg(2, 2, "2000-01-01 08:00:00"),
				MessageCache.msg(3, 3, "2000-01-01 08:00:00")));
		View trade = adapter.getView(0, null, null);
		View settlement = adapter.getView(1, null, null);
		View notice = adapter.getView(2, null, null);
		assertEquals("示例交易凭证 内容1", title(trade));
		assertEquals("示例结算凭证 内容2", title(settlement));
		assertEquals("标题3 内容3", title(notice));
		assertNotNull(settlement.findViewById(R.id.img_icon));
		assertNotNull(notice.findViewById(R.id.img_notice));
	}
}
