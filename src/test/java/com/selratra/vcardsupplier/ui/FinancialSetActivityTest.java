/*
 * Robolectric tests of FinancialSetActivity. The activity is built in setUp after sign-in, so its
 * first requests carry the session. One test checks paged loading of settlements and the waiting
 * amount; the other checks that the running-activity link and the explanation menu open their
 * pages.
 */
package com.selratra.vcardsupplier.ui;

import static com.selratra.vcardsupplier.Fragment.MemberFragmentTest.pullUp;
import static com.selratra.vcardsupplier.ui.TransactionRecordActivityTest.rows;
import static com.selratra.vcardsupplier.ui.TransactionRecordActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class FinancialSetActivityTest {
	private ShopServer server;
	private FinancialSetActivity financial;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		TestServer.signIn(server, "shop01", "123456");
		financial = Robolectric.buildActivity(FinancialSetActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void settlementsLoadInPagesWithTheAmountWaiting() throws Exception {
		PullToRefreshListView list = (PullToRefreshListView) financial.findViewById(R.id.refresh_list_financial);
		// The first page brings 15 rows.
		TestServer.waitFor(() -> rows(list) == 15);
		assertEquals(15, rows(list));
		assertEquals("￥2125.70", text(financial, R.id.tv_financial_money));

		// Pulling up asks for the next page.
		pullUp(list);
		TestServer.waitFor(() -> rows(list) == 17);
		assertEquals(17, rows(list));
		// 17 rows is 15 plus a last page of 2. After the last page the list's mode is DISABLED, so
		// it stops offering more pulls.
		assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());
	}

	@Test
	public void runningActivityLinkAndExplanationOpenTheirPages() throws Exception {
		// The link becomes visible only once the server's reply reports a running activity.
		TestServer.waitFor(() -> financial.findViewById(R.id.tv_has_exercise).isShown());
		assertEquals("当前一个活动正在进行 >", text(financial, R.id.tv_has_exercise));
		financial.findViewById(R.id.tv_has_exercise).performClick();
		assertEquals(ExerciseActivity.class.getName(), shadowOf(financial).getNextStartedActivity().getComponent().getClassName());

		financial.findViewById(R.id.menu).performClick();
		Intent explanation = shadowOf(financial).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), explanation.getComponent().getClassName());
		// The explanation page is told by a boolean extra which URL to open.
		assertTrue(explanation.getBooleanExtra(FinancialSetActivity.FINANCIAL_URL, false));
	}
}
