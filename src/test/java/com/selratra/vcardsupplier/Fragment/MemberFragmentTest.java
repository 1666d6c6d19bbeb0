/*
 * Tests the members tab against a local shop server holding twenty members: the first page of
 * fifteen, the member count, the row fields, paging by pulling up, opening a member's detail, the
 * empty view and a failed refresh. showMembers attaches the fragment the way the app does.
 * refreshListener reads the library's private listener field, so a test can call the same callback
 * a released pull would without simulating touch gestures. Loading is asynchronous, so every check
 * on rows follows a TestServer.waitFor.
 */
package com.selratra.vcardsupplier.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.TestServer;
import com.selratra.vcardsupplier.http.data.members.MemberChildEntity;
import com.selratra.vcardsupplier.ui.MemberDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MemberFragmentTest {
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

	/** Shows the tab as the app does: a MemberFragment added to a running FragmentActivity. */
	static FragmentActivity showMembers() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MemberFragment())
				.commit();
		// Runs the add now, so the fragment has created its view and started its first request by
		// the time this returns.
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity;
	}

	/** The list's OnRefreshListener2, which the library calls when a pull is released. */
	@SuppressWarnings("unchecked")
	static PullToRefreshBase.OnRefreshListener2<ListView> refreshListener(PullToRefreshListView list) throws Exception {
		// The field is declared in PullToRefreshBase, not in the list subclass, so
		// getDeclaredField must be called on the base class.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
	}

	/** Releases a pull from the end as the library does: the list's OnRefreshListener2 gets onPullUpToRefresh. */
	public static void pullUp(PullToRefreshListView list) throws Exception {
		refreshListener(list).onPullUpToRefresh(list);
	}

	/** Rows of data in a list, without the pull-to-refresh header and footer. */
	public static int shown(ListView rows) {
		// The library adds its loading layouts as list header and footer; e.g. with one of each, a
		// count of 17 means 15 members.
		return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	@Test
	public void membersLoadInPagesOfFifteenAndOpenDetail() throws Exception {
		FragmentActivity activity = showMembers();
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.refresh_list);
		ListView rows = list.getRefreshableView();
		// Adapter positions include the header views, so the first member sits at position header.
		int header = rows.getHeaderViewsCount();
		TestServer.waitFor(() -> shown(rows) == 15);
		assertEquals(15, shown(rows));
		assertEquals("20人", ((TextView) activity.findViewById(R.id.tv_count_member)).getText().toString());
		// The mode is BOTH while members remain beyond the first page; once all 20 are loaded it
		// drops to PULL_FROM_START, so no further page can be requested.
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
		View row = rows.getAdapter().getView(header, null, rows);
		assertEquals("王小明", ((TextView) row.findViewById(R.id.tv_member_name)).getText().toString());
		assertEquals("6288010000000001", ((TextView) row.findViewById(R.id.tv_member_card)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_member_vip)).getText().toString());
		assertEquals("2015-02-05", ((TextView) row.findViewById(R.id.tv_member_phone)).getText().toString());

		pullUp(list);
		TestServer.waitFor(() -> shown(rows) == 20);
		assertEquals(20, shown(rows));
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

		// Position header + 16 is the 17th member, whose card ends in 17, showing that rows from
		// the second page open the right detail.
		rows.performItemClick(row, header + 16, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MemberDetailActivity.class.getName(), next.getComponent().getClassName());
		MemberChildEntity member = (MemberChildEntity) next.getSerializableExtra(MemberDetailActivity.MEMBER_DETAIL_INFO);
		assertEquals("6288010000000017", member.getCardId());
	}

	@Test
	public void noMembersShowsEmptyViewAndPullDownAsksAgain() throws Exception {
		// Swaps the server's member array for an empty one before the tab loads, keeping the
		// original to restore for the pull-down.
		Field members = ShopServer.class.getDeclaredField("members");
		members.setAccessible(true);
		JsonArray all = (JsonArray) members.get(server);
		members.set(server, new JsonArray());
		FragmentActivity activity = showMembers();
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.refresh_list);
		TestServer.waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.anim_layout).getVisibility());
		assertEquals("0人", ((TextView) activity.findViewById(R.id.tv_count_member)).getText().toString());
		View empty = list.getRefreshableView().getEmptyView();
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(activity.getString(R.string.not_entry_member), ((TextView) empty.findViewById(R.id.tv)).getText().toString());

		members.set(server, all);
		refreshListener(list).onPullDownToRefresh(list);
		TestServer.waitFor(() -> shown(list.getRefreshableView()) == 15);
		assertEquals(15, shown(list.getRefreshableView()));
		assertEquals("20人", ((TextView) activity.findViewById(R.id.tv_count_member)).getText().toString());
	}

	@Test
	public void answerWithoutMemberListEndsLoadingAndShowsEmpty() throws Exception {
		// The answer has a code and a count but no member list, so the fragment must stop loading
		// and show lly_empty without failing on the missing data.
		TestServer.answer(server, "/getMembers", "{\"code\":4001,\"reason\":\"成功\",\"data\":{\"membersNum\":0}}");
		FragmentActivity activity = showMembers();
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.refresh_list);
		TestServer.waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.anim_layout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lly_empty).getVisibility());
	}

	@Test
	public void failedPullDownEndsTheRefresh() throws Exception {
		FragmentActivity activity = showMembers();
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.refresh_list);
		TestServer.waitFor(() -> shown(list.getRefreshableView()) == 15);
		// The next /getMembers request is answered with HTTP 500 and an empty body; the returned
		// list records requests answered that way, so the wait below knows the failure has
		// happened.
		List<String> failed = TestServer.answer(server, "/getMembers", 1, 500, new byte[0]);
		// As a released pull does: the list shows it is refreshing, then the listener asks again.
		list.setRefreshing(false);
		refreshListener(list).onPullDownToRefresh(list);
		TestServer.waitFor(() -> failed.size() == 1 && !list.isRefreshing());
		assertFalse(list.isRefreshing());
		// The failure leaves the rows that were already loaded in place.
		assertEquals(15, shown(list.getRefreshableView()));
	}
}
