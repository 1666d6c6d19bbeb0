/*
 * Opens the member detail screen for a member parsed from JSON with Gson, checks the header
 * fields, and checks that member's trade list, which loads from the local shop server in pages of
 * fifteen. Reflection reaches the server's private trades array, so the test can add rows for one
 * card before the activity asks for them. It also covers a failed page that a later pull asks for
 * again, and a member with no name, sex or trades.
 */
package com.selratra.vcardsupplier.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcardsupplier.Fragment.MemberFragmentTest;
import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.TestServer;
import com.selratra.vcardsupplier.http.data.members.MemberChildEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MemberDetailActivityTest {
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

	private static MemberDetailActivity open(String member) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberDetailActivity.class);
		// The member travels as the MEMBER_DETAIL_INFO extra, parsed from the compact
		// single-quoted JSON the tests pass in.
		intent.putExtra(MemberDetailActivity.MEMBER_DETAIL_INFO, new Gson().fromJson(member, MemberChildEntity.class));
		return Robolectric.buildActivity(MemberDetailActivity.class, intent).setup().get();
	}

	private static String text(MemberDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void headerAndTradesInPagesOfFifteen() throws Exception {
		// Editing this same array changes what the server answers, because field.get returns the
		// server's own instance.
		Field field = ShopServer.class.getDeclaredField("trades");
		field.setAccessible(true);
		JsonArray trades = (JsonArray) field.get(server);
		JsonArray more = new JsonArray();
		// Copies out every trade of one card, then appends ten more that cycle through them (i %
		// more.size()); the later checks expect sixteen rows in all for that card.
		for (JsonElement e : trades) {
			if ("6288010000000001".equals(((JsonObject) e).get("cardId").getAsString())) {
				more.add(e);
			}
		}
		for (int i = 0; i < 10; i++) {
			trades.add(more.get(i % more.size()));
		}
		MemberDetailActivity activity = open("{cardId:'6288010000000001',nickName:'王小明',sex:'男',level:1,"
				+ "registerTime:'2015-01-03',followerTime:'2015-02-05'}");
		assertEquals("王小明", text(activity, R.id.tv_name));
		assertEquals("[男]", text(activity, R.id.tv_sex));
		// The level number is shown with a VIP prefix in brackets, so level 1 gives [VIP1].
		assertEquals("[VIP1]", text(activity, R.id.tv_level));
		assertEquals("关注时间:2015-02-05", text(activity, R.id.tv_follow_time));

		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.refresh_member_list);
		ListView rows = list.getRefreshableView();
		// MemberFragmentTest.shown counts the list's data rows; waitFor polls until the first page
		// of fifteen has arrived off the main thread.
		TestServer.waitFor(() -> MemberFragmentTest.shown(rows) == 15);
		assertEquals(15, MemberFragmentTest.shown(rows));
		assertEquals(View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());
		// Asking the adapter for position getHeaderViewsCount() gives the first data row; it must
		// show the first trade copied out, with its shopName and its partnerFee after the currency
		// sign.
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		JsonObject newest = (JsonObject) more.get(0);
		assertEquals(newest.get("shopName").getAsString(), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("￥" + newest.get("partnerFee").getAsString(), ((TextView) row.findViewById(R.id.tv_money)).getText().toString());

		// A failed page is asked for again by the next pull.
		List<String> failed = TestServer.answer(server, "/getMemberTrades", 1, 500, new byte[0]);
		// This pull is answered by the empty 500 reply set up above, so page two does not load
		// yet.
		MemberFragmentTest.pullUp(list);
		TestServer.waitFor(() -> failed.size() == 1);
		// The pause and idle let the failure be handled on the main thread before the second pull,
		// so the retry is a separate request.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		MemberFragmentTest.pullUp(list);
		TestServer.waitFor(() -> MemberFragmentTest.shown(rows) == 16);
		assertEquals(16, MemberFragmentTest.shown(rows));
		// Once all sixteen rows are loaded, pulling is disabled and no further page is asked for.
		assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());
	}

	@Test
	public void memberWithoutNameSexOrTradesShowsPlaceholdersAndEmptyText() throws Exception {
		// Empty nickName and sex fall back to placeholder texts, and a card with no trades ends
		// with the list hidden and the empty text shown.
		MemberDetailActivity activity = open("{cardId:'6288010000000020',nickName:'',sex:'',level:4}");
		assertEquals("未填写", text(activity, R.id.tv_name));
		assertEquals("[未知]", text(activity, R.id.tv_sex));
		View list = activity.findViewById(R.id.refresh_member_list);
		// Polls because the list is hidden only after the trade answer arrives.
		TestServer.waitFor(() -> list.getVisibility() == View.GONE);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
	}
}
