/*
 * Opens the trade-message list from a list of messages passed as an extra, taps one trade, and
 * builds the detail screen from the intent that the tap started. The detail screen fills every
 * field from the local server, including the fee line that shows how the amount is reached. A
 * second test gives the detail screen an answer with no record and checks that its fields stay
 * empty.
 */
package com.selratra.vcardsupplier.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.TestServer;
import com.selratra.vcardsupplier.db.MessageCache;
import com.selratra.vcardsupplier.http.data.message.MessageList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class TradeMsgActivityTest {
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

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void tappedTradeOpensItsDetailWithEveryFieldAndFeeLine() throws Exception {
		// The serial number set here is the one the detail screen later shows, so it must travel
		// through the list and the tap.
		MessageList trade = MessageCache.msg(110, 1, "2000-01-02 10:00:00");
		trade.serialNumber = "T20150006";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeMsgActivity.class).putExtra(
				TradeMsgActivity.TRADE_LIST, new ArrayList<>(Arrays.asList(MessageCache.msg(111, 1, "2000-01-03 10:00:00"), trade)));
		TradeMsgActivity trades = Robolectric.buildActivity(TradeMsgActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = ((PullToRefreshListView) trades.findViewById(R.id.refresh_list_trade)).getRefreshableView();
		// Position 2 is where the row for message 110 sits; the click below uses the same position
		// and id, so it is that trade whose detail opens.
		assertEquals("标题110", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_msg_title)).getText().toString());
		rows.performItemClick(rows.getChildAt(2), 2, 2);

		Intent next = shadowOf(trades).getNextStartedActivity();
		TradeDetailActivity detail = Robolectric.buildActivity(TradeDetailActivity.class, next).setup().get();
		// The detail loads from the server off the main thread, so the check waits until the money
		// text is filled.
		TestServer.waitFor(() -> text(detail, R.id.tv_trade_money).length() > 0);
		assertEquals("￥140.00", text(detail, R.id.tv_trade_money));
		// 150.00 × 0.90 = 135.00, plus 5.00 gives the 140.00 shown as the trade money.
		assertEquals("150.00*0.90+5.00=140.00", text(detail, R.id.tv_calculate));
		assertEquals("北京路店 T20150006 扫码支付 王小明 6288010000000001 13800131000", String.join(" ",
				text(detail, R.id.tv_trade_name), text(detail, R.id.tv_trade_card), text(detail, R.id.tv_order_sources),
				text(detail, R.id.tv_name), text(detail, R.id.tv_card), text(detail, R.id.tv_phone)));
		// The expected time uses today's date, so it is built from LocalDate.now() instead of
		// being fixed.
		assertEquals(LocalDate.now() + " 14:26:55", text(detail, R.id.tv_trade_time));
	}

	@Test
	public void detailAnswerWithoutRecordLeavesTheFieldsEmpty() throws Exception {
		List<String> asked = TestServer.answer(server, "/getTradeDetail", "{\"code\":4001,\"reason\":\"成功\"}");
		// Built without any extra; the check only needs the request to be made and its empty
		// answer handled.
		TradeDetailActivity detail = Robolectric.buildActivity(TradeDetailActivity.class).setup().get();
		TestServer.waitFor(() -> asked.size() == 1);
		// The pause and idle give the reply time to reach the views before checking that the money
		// text is still empty.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(detail, R.id.tv_trade_money));
	}
}
