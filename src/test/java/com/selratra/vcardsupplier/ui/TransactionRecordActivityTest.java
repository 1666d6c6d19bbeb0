/*
 * Checks the trade record screen against the local shop server: today's trades load in pages, and
 * a tapped row opens its detail. Choosing a shop or a day starts again from page one and replaces
 * both the rows and the day's total. The shared helpers count data rows, find the latest popup and
 * read a text view, and other tests reuse them. A canned answer with no data shows the empty text,
 * and a shop chosen after it still asks for page one.
 */
package com.selratra.vcardsupplier.ui;

import static org.junit.Assert.assertEquals;
import static com.selratra.vcardsupplier.Fragment.MemberFragmentTest.pullUp;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class TransactionRecordActivityTest {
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
	public void todaysTradesLoadInPagesAndOpenTheirDetail() throws Exception {
		TransactionRecordActivity record = Robolectric.buildActivity(TransactionRecordActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) record.findViewById(R.id.refresh_trade_record_list);
		// The first page holds fifteen rows, and the header total covers the whole day, not only
		// the rows shown.
		TestServer.waitFor(() -> rows(list) == 15);
		assertEquals(15, rows(list));
		assertEquals("￥1631.50", text(record, R.id.tv_day_money));

		// Page two brings the count to 17, after which pulling is disabled since nothing is left.
		pullUp(list);
		TestServer.waitFor(() -> rows(list) == 17);
		assertEquals(17, rows(list));
		assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());

		// The tapped row's serial number travels to the detail screen in the FROM_MSG_SN extra.
		list.getRefreshableView().performItemClick(null, 1, 0);
		Intent detail = shadowOf(record).getNextStartedActivity();
		assertEquals(TradeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("T20150017", detail.getStringExtra(TradeDetailActivity.FROM_MSG_SN));
	}

	@Test
	public void shopAndDateFiltersStartAgainFromPageOne() throws Exception {
		TransactionRecordActivity record = Robolectric.buildActivity(TransactionRecordActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) record.findViewById(R.id.refresh_trade_record_list);
		// Also waits for data_shop, because the shop popup can only be filled once the shop list
		// has arrived.
		TestServer.waitFor(() -> rows(list) == 15 && record.data_shop != null);

		record.findViewById(R.id.lly_all_shop).performClick();
		ListView shops = (ListView) latestPopup().getContentView().findViewById(R.id.lv);
		// Entry 0 is the all-shops choice, as the last step confirms, so entry 1 is the first
		// single shop.
		assertEquals(4, shops.getCount());
		// Picking a shop replaces the rows rather than adding to them: ten rows and that shop's
		// own total.
		shops.performItemClick(null, 1, 0);
		TestServer.waitFor(() -> rows(list) == 10);
		assertEquals(10, rows(list));
		assertEquals("天河城店", text(record, R.id.tv_all_shop));
		assertEquals("￥731.70", text(record, R.id.tv_day_money));

		record.findViewById(R.id.lly_all_time).performClick();
		PopupWindow time = latestPopup();
		Calendar day = Calendar.getInstance();
		// Yesterday is computed with Calendar, so the test holds on any day; the date picker is
		// set to it and applied with tv_select.
		day.add(Calendar.DAY_OF_MONTH, -1);
		((DatePicker) time.getContentView().findViewById(R.id.dp_time)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		time.getContentView().findViewById(R.id.tv_select).performClick();
		TestServer.waitFor(() -> rows(list) == 2);
		assertEquals(2, rows(list));
		assertEquals("￥212.20", text(record, R.id.tv_day_money));
		// Calendar months start at 0, hence the + 1; the label has no zero padding.
		assertEquals(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH),
				text(record, R.id.tv_time_sp));

		record.findViewById(R.id.lly_all_shop).performClick();
		((ListView) latestPopup().getContentView().findViewById(R.id.lv)).performItemClick(null, 0, 0);
		TestServer.waitFor(() -> rows(list) == 4);
		assertEquals("全部门店", text(record, R.id.tv_all_shop));
		assertEquals(4, rows(list));
	}

	@Test
	public void shopChosenAfterAnAnswerWithoutDataAsksForPageOne() throws Exception {
		// The first answer has no data, so the empty text shows; asked records each request body
		// in order.
		List<String> asked = TestServer.answer(server, "/getTrades", "{\"code\":4001,\"reason\":\"成功\"}");
		TransactionRecordActivity record = Robolectric.buildActivity(TransactionRecordActivity.class).setup().get();
		View none = record.findViewById(R.id.tv_no);
		TestServer.waitFor(() -> none.getVisibility() == View.VISIBLE && record.data_shop != null);
		assertEquals(View.VISIBLE, none.getVisibility());

		record.findViewById(R.id.lly_all_shop).performClick();
		((ListView) latestPopup().getContentView().findViewById(R.id.lv)).performItemClick(null, 1, 0);
		TestServer.waitFor(() -> asked.size() == 2);
		// The second recorded request, the one sent after the shop choice, must ask for page 1.
		assertEquals(1, JsonParser.parseString(asked.get(1)).getAsJsonObject().get("page").getAsInt());
	}

	static int rows(PullToRefreshListView list) {
		ListView view = list.getRefreshableView();
		// Counts data rows only, by taking the header and footer views off the adapter's total.
		return view.getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
	}

	static PopupWindow latestPopup() {
		// Reads the most recently shown popup from the application's shadow, because each tap on a
		// filter opens a new one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
