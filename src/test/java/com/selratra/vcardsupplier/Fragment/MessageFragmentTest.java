/*
 * Tests the messages tab, built from a local message cache and a signed-in shop server. Notices
 * show one row each, while trade and settlement messages collapse into a single row showing the
 * newest one with a badge counting the unread ones, and all rows are ordered by push time, newest
 * first. Tests seed the cache with store, render the fragment with show, read rows back as text
 * with rows, and drive taps and pulls through the list's callbacks. The cache is cleared before
 * and after each test, so rows come only from what the test stored or fetched.
 */
package com.selratra.vcardsupplier.Fragment;

import static com.selratra.vcardsupplier.db.MessageCache.cached;
import static com.selratra.vcardsupplier.db.MessageCache.msg;
import static com.selratra.vcardsupplier.db.MessageCache.store;
import static com.selratra.vcardsupplier.db.MessageCache.unreadOnServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.TestServer;
import com.selratra.vcardsupplier.VCardAppcation;
import com.selratra.vcardsupplier.adapter.ListViewAdapter;
import com.selratra.vcardsupplier.db.DbMissionUtils;
import com.selratra.vcardsupplier.db.MessageCache;
import com.selratra.vcardsupplier.http.data.login.LoginEntity;
import com.selratra.vcardsupplier.http.data.message.MessageList;
import com.selratra.vcardsupplier.ui.BalanceMsgActivity;
import com.selratra.vcardsupplier.ui.TradeMsgActivity;
import com.selratra.vcardsupplier.ui.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
	private ShopServer server;
	private FragmentActivity activity;
	private ActivityController<FragmentActivity> controller;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		TestServer.signIn(server, "shop01", "123456");
		MessageCache.clear();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		MessageCache.clear();
	}

	private MessageFragment show() {
		// The controller is kept so that a test can step the activity through its lifecycle later.
		controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		activity = controller.get();
		MessageFragment fragment = new MessageFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		// Idling the main looper delivers the fragment's posted cache load, so rows can be read
		// right after show returns.
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}

	/** Each shown row as its title, plus the badge's count on the trade and settlement rows. */
	private static List<String> rows(MessageFragment fragment) {
		ListView list = fragment.listView.getRefreshableView();
		List<String> rows = new ArrayList<>();
		// Starts after the header views and stops before the footers, so only message rows are
		// read.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String text = ((TextView) row.findViewById(R.id.tv_msg_title)).getText().toString();
			View count = row.findViewById(R.id.tv_msg_count);
			if (count != null) {
				// The badge is taken as the second child of the layout holding tv_msg_count, and
				// only a visible badge adds its count in brackets.
				TextView badge = (TextView) ((ViewGroup) count.getParent()).getChildAt(1);
				text += badge.getVisibility() == View.VISIBLE ? "(" + badge.getText() + ")" : "";
			}
			rows.add(text);
		}
		return rows;
	}

	/** Releases a pull as the library does: the list's OnRefreshListener gets onRefresh. */
	@SuppressWarnings("unchecked")
	private static void pull(PullToRefreshListView list) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) f.get(list)).onRefresh(list);
	}

	private static void tap(MessageFragment fragment, int msgType) {
		ListView list = fragment.listView.getRefreshableView();
		for (int i = 0; i < fragment.adapter.getCount(); i++) {
			if (((MessageList) fragment.adapter.getItem(i)).getMsgType() == msgType) {
				// Adds one for the list's header view, so adapter item i is clicked at list
				// position i + 1.
				list.performItemClick(list.getChildAt(i + 1), i + 1, i + 1);
				return;
			}
		}
	}

	@Test
	public void showsNoticesThenNewestTradeAndSettlementWithUnreadCounts() {
		// Message 203, passed apart from the list, is stored as read: the trade row shows 204, the
		// newest of type 1, and its badge counts only 204 and 205, giving 2.
		store(Arrays.asList(msg(202, 3, "2000-01-03 09:00:00"), msg(201, 3, "2000-01-01 08:00:00"),
				msg(204, 1, "2000-01-02 12:30:00"), msg(205, 1, "2000-01-01 10:00:00"), msg(206, 2, "2000-01-01 13:00:00")),
				msg(203, 1, "2000-01-02 11:00:00"));
		MessageFragment fragment = show();
		assertEquals(View.GONE, activity.findViewById(R.id.lly_empty).getVisibility());
		assertEquals(Arrays.asList("标题202", "标题204(2)", "标题206(1)", "标题201"), rows(fragment));
	}

	@Test
	public void emptyOrOtherUsersCacheShowsEmptyView() {
		store(Arrays.asList(msg(201, 3, "2000-01-01 08:00:00")));
		// Signing in as shop02 leaves shop01's cached message hidden, so the tab shows its empty
		// view.
		VCardAppcation.applicationLogin(new Gson().fromJson("{\"username\":\"shop02\",\"isLogin\":true}", LoginEntity.class));
		show();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lly_empty).getVisibility());
	}

	@Test
	public void pullFetchesAfterLatestIdKeepingReadFlagsOfKnownIds() throws Exception {
		MessageList known = msg(106, 1, "2000-01-01 10:00:00");
		store(Arrays.asList(msg(104, 3, "2000-01-02 10:00:00")), known);
		MessageFragment fragment = show();
		pull(fragment.listView);
		// The pull asks only for messages newer than the latest cached id, so 103 is never stored
		// while 107 and 108 arrive; 106 takes the server's content but keeps its read flag, and
		// 107 arrives unread.
		TestServer.waitFor(() -> cached(108) != null && rows(fragment).size() == 4);
		assertNull(cached(103));
		assertEquals("会员6288010000000003在天河城店消费126.70元。", cached(106).getContent());
		assertEquals(0, cached(106).getIs_New());
		assertEquals(1, cached(107).getIs_New());
		assertEquals(Arrays.asList("交易提醒(1)", "服务提醒", "结算通知(1)", "标题104"), rows(fragment));
	}

	@Test
	public void tradeAndSettlementRowsOpenTheirListsAndMarkUnreadRead() throws Exception {
		store(Arrays.asList(msg(106, 1, "2000-01-02 10:00:00"), msg(107, 1, "2000-01-03 10:00:00"),
				msg(105, 2, "2000-01-02 09:00:00")), msg(103, 1, "2000-01-01 10:00:00"));
		MessageFragment fragment = show();
		tap(fragment, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TradeMsgActivity.class.getName(), next.getComponent().getClassName());
		// The trade list passed on holds all three cached trade messages, read or not.
		assertEquals(3, ((ArrayList<?>) next.getSerializableExtra(TradeMsgActivity.TRADE_LIST)).size());
		assertEquals(0, cached(107).getIs_New() + cached(106).getIs_New());
		// Marking messages read also reaches the server, whose unread list loses 106 and 107 but
		// keeps 104, 105 and 108.
		TestServer.waitFor(() -> unreadOnServer(server).size() == 3);
		assertEquals(Arrays.asList(104, 105, 108), unreadOnServer(server));
		// With its messages read, the trade row keeps the newest title but loses its badge.
		assertEquals(Arrays.asList("标题107", "标题105(1)"), rows(fragment));

		tap(fragment, 2);
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BalanceMsgActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, ((ArrayList<?>) next.getSerializableExtra(BalanceMsgActivity.BALANCE_LIST)).size());
		assertEquals(0, cached(105).getIs_New());
		TestServer.waitFor(() -> unreadOnServer(server).size() == 2);
		assertEquals(Arrays.asList(104, 108), unreadOnServer(server));
	}

	@Test
	public void noticeOpensItsPageAndIsMarkedRead() throws Exception {
		store(Arrays.asList(msg(108, 3, "2000-01-02 10:00:00")));
		MessageFragment fragment = show();
		tap(fragment, 3);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		MessageList notice = (MessageList) next.getSerializableExtra(WebViewActivity.SYSTEM_MSG);
		assertEquals("标题108 http://notice.example/108", notice.getTitle() + " " + notice.getUrl());
		assertEquals(0, cached(108).getIs_New());
		// Only 108 leaves the server's unread list.
		TestServer.waitFor(() -> unreadOnServer(server).size() == 4);
		assertEquals(Arrays.asList(104, 105, 106, 107), unreadOnServer(server));
	}

	@Test
	public void refreshAfterAnotherScreenWasOpenReachesTheList() {
		store(Arrays.asList(msg(201, 3, "2000-01-01 08:00:00")));
		MessageFragment fragment = show();
		// Taking the activity through pause, stop, restart and resume checks that the fragment
		// still receives refreshes after coming back to the foreground.
		controller.pause().stop().restart().resume();
		// Storing a new message through insertMission and then idling must update the list already
		// on screen.
		DbMissionUtils.insertMission(activity, new ArrayList<>(Arrays.asList(msg(202, 3, "2000-01-02 08:00:00"))), true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("标题202", "标题201"), rows(fragment));
	}

	/** An order of push times (10, 11 or 12 o'clock) that a comparator never answering 0 can't sort. */
	@Test
	public void dozensOfMessagesSharingPushTimesSortNewestFirst() {
		// Thirty-three messages share three push times; the first 12 o'clock one is at index 13,
		// so newest first puts 标题313 at the top.
		int[] hours = { 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 0, 1, 2, 2, 1, 1, 1, 2, 2, 1, 0, 1, 0, 1, 2, 2, 2, 0 };
		ArrayList<MessageList> all = new ArrayList<>();
		for (int i = 0; i < hours.length; i++) {
			all.add(msg(300 + i, 3, "2000-01-01 1" + hours[i] + ":00:00"));
		}
		store(all);
		List<String> shown = rows(show());
		assertEquals(hours.length, shown.size());
		assertEquals("标题313", shown.get(0));
		// Building an adapter over all must leave that list sorted in place, newest first, as the
		// assertion on all.get(0) checks.
		new ListViewAdapter(activity, all, 0, 0);
		assertEquals("2000-01-01 12:00:00", all.get(0).getPushTime());
	}

	@Test
	public void noticeRowReusedFromAnUnknownTypeShowsItsText() {
		ListViewAdapter adapter = new ListViewAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(
				Arrays.asList(msg(401, 4, "2000-01-02 08:00:00"), msg(402, 3, "2000-01-01 08:00:00"))), 0, 0);
		// The type-4 row is passed back as the recycled view for the type-3 row, so getView must
		// make the notice's title, content and time visible again.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		for (int id : new int[] { R.id.tv_msg_title, R.id.tv_msg_content, R.id.tv_msg_time }) {
			assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
		}
		assertEquals("标题402", ((TextView) row.findViewById(R.id.tv_msg_title)).getText().toString());
	}
}
