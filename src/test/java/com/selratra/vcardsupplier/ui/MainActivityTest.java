/*
 * Drives the main screen under Robolectric against a local shop server that each test starts and
 * signs into. It covers tab switching, the unread-message badge, the header and side menu, logout,
 * and a message answer that has no message list. setUp also saves the user name in preferences and
 * empties the message cache, so every badge count starts from zero, and tearDown stops the server.
 * Shared helpers build the activity with or without the push extra, drain the main looper so
 * posted UI work lands before a check, and seed the cache with unread messages.
 */
package com.selratra.vcardsupplier.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selratra.vcardsupplier.Fragment.HomeFragment;
import com.selratra.vcardsupplier.Fragment.MemberFragment;
import com.selratra.vcardsupplier.Fragment.MessageFragment;
import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.TestServer;
import com.selratra.vcardsupplier.VCardAppcation;
import com.selratra.vcardsupplier.db.DbMissionUtils;
import com.selratra.vcardsupplier.db.MessageCache;
import com.selratra.vcardsupplier.http.data.login.LoginEntity;
import com.selratra.vcardsupplier.http.data.message.MessageList;
import com.selratra.vcardsupplier.sligingMenu.SlidingMenu;
import com.selratra.vcardsupplier.utils.PrefsUtils;
import com.selratra.vcardsupplier.view.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		// Signing in right after the server starts means the session already exists when any
		// activity is built.
		TestServer.signIn(server, "shop01", "123456");
		PrefsUtils.putString(RuntimeEnvironment.getApplication(), LoginActivity.USER_NAME, "shop01");
		// Without this, messages stored by one test would raise the badge count seen by the next.
		MessageCache.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * setup() takes the activity through create, start and resume, so the returned instance has
	 * its views and tabs in place; push sets the extra the activity reads at start.
	 */
	private static MainActivity start(boolean push) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(MainActivity.UMENG_MSG_PUSH, push);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static void idle() {
		// Runs everything queued on the main looper, so fragment commits and badge redraws are
		// applied before a check reads the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertTab(MainActivity main, int tab, Class<?> fragment, String title, int headerIcons) {
		// Idles first because the tab's fragment transaction may still be queued; then it checks
		// the selected tab, the fragment class in the content frame, the title, and both header
		// icons against one visibility.
		idle();
		assertTrue(main.findViewById(tab).isSelected());
		assertEquals(fragment, main.getSupportFragmentManager().findFragmentById(R.id.contentframe).getClass());
		assertEquals(title, main.name.getText().toString());
		assertEquals(headerIcons, main.img_back.getVisibility());
		assertEquals(headerIcons, main.img_three.getVisibility());
	}

	@Test
	public void tabsSwitchFragmentTitleAndHeader() {
		MainActivity main = start(false);
		// With no push extra the home tab is the default, and it is the only tab whose header
		// icons are visible.
		assertTab(main, R.id.home_tag_id, HomeFragment.class, "首页", View.VISIBLE);
		main.findViewById(R.id.message_tag_id).performClick();
		assertTab(main, R.id.message_tag_id, MessageFragment.class, "消息", View.GONE);
		// Selecting another tab clears the home tab's selected state, so only one tab is selected
		// at a time.
		assertFalse(main.findViewById(R.id.home_tag_id).isSelected());
		main.findViewById(R.id.member_tag_id).performClick();
		assertTab(main, R.id.member_tag_id, MemberFragment.class, "会员管理", View.GONE);
		main.findViewById(R.id.home_tag_id).performClick();
		assertTab(main, R.id.home_tag_id, HomeFragment.class, "首页", View.VISIBLE);
	}

	@Test
	public void pushStartSelectsMessageTab() {
		// A launch flagged as coming from a push opens straight on the message tab.
		assertTab(start(true), R.id.message_tag_id, MessageFragment.class, "消息", View.GONE);
	}

	/** Caches n unread messages with ids from first on. */
	private static ArrayList<MessageList> cacheNew(int first, int n) {
		ArrayList<MessageList> list = new ArrayList<MessageList>();
		for (int i = first; i < first + n; i++) {
			// For first = 10 and n = 97 this stores ids 10 through 106.
			list.add(MessageCache.msg(i, 1, "2015-06-01 10:00:00"));
		}
		MessageCache.store(list);
		return list;
	}

	private static void assertBadge(MainActivity main, String text) {
		// Idles before reading, then requires the badge to be visible and to show exactly the
		// given text.
		idle();
		assertEquals(View.VISIBLE, main.tabShowNumber.getVisibility());
		assertEquals(text, main.tabShowNumber.getText().toString());
	}

	@Test
	public void badgeOnStartCountsNewCachedMessages() {
		// With an empty cache the badge is hidden rather than showing zero.
		assertEquals(View.GONE, start(false).tabShowNumber.getVisibility());
		MessageList read = cacheNew(1, 3).get(0);
		// Marking one of the three as read leaves two unread, so a freshly started activity shows
		// 2.
		DbMissionUtils.update(RuntimeEnvironment.getApplication(), read);
		assertBadge(start(false), "2");
		// 2 + 97 = 99 unread still shows as the plain number.
		cacheNew(10, 97);
		assertBadge(start(false), "99");
		// One more makes 100, which the badge caps as "99+".
		cacheNew(200, 1);
		assertBadge(start(false), "99+");
	}

	@Test
	public void badgeRedrawnOnMessageBroadcasts() {
		MainActivity main = start(false);
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(main);
		ArrayList<MessageList> all = new ArrayList<MessageList>();
		// Each action is sent to the already running activity and must make it recount; all.size()
		// + 1 gives ids 1, 2, 3, 4, and the expected text is the running total.
		for (String action : new String[] { "trade_ssl", "balance_ssl", "notice_item", "Refresh_pull" }) {
			all.addAll(cacheNew(all.size() + 1, 1));
			broadcasts.sendBroadcast(new Intent(action));
			assertBadge(main, String.valueOf(all.size()));
		}
		// Four plus ninety-six makes 100 unread, past the cap.
		all.addAll(cacheNew(10, 96));
		broadcasts.sendBroadcast(new Intent("Refresh_pull"));
		assertBadge(main, "99+");
		// Once every cached message is marked read, the next refresh hides the badge instead of
		// showing 0.
		for (MessageList m : all) {
			DbMissionUtils.update(main, m);
		}
		broadcasts.sendBroadcast(new Intent("Refresh_pull"));
		idle();
		assertEquals(View.GONE, main.tabShowNumber.getVisibility());
	}

	@Test
	public void headerAndMenuShowLoginAndFollowUpdateLoginInfo() throws Exception {
		MainActivity main = start(false);
		TextView partner = (TextView) main.findViewById(R.id.left_menu_name);
		ImageView menuAvatar = (ImageView) main.findViewById(R.id.left_menu_avatar);
		assertEquals("鲜果时光水果店", partner.getText().toString());
		// The original drawables are kept so the check can compare by identity: an update must put
		// new drawable objects in both image views.
		Drawable header = main.img_back.getDrawable();
		Drawable menu = menuAvatar.getDrawable();
		VCardAppcation.applicationLogin(new Gson().fromJson("{\"username\":\"shop01\",\"isLogin\":true,"
				+ "\"partnerName\":\"新店\",\"logo\":\"drawable://" + R.drawable.icon + "\"}", LoginEntity.class));
		LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(HomeFragment.UpdateLoginInfo));
		// Polls because the logo is applied asynchronously after the broadcast, not within the
		// send call.
		TestServer.waitFor(() -> main.img_back.getDrawable() != header && menuAvatar.getDrawable() != menu);
		assertTrue(main.img_back.getDrawable() != header);
		assertTrue(menuAvatar.getDrawable() != menu);
		assertEquals("新店", partner.getText().toString());
	}

	private static void swipeRight(View v) {
		// Sends down, move and up events with one start time, going right from x = 10 to x = 200
		// while y moves only 5 pixels, over 100 ms: a horizontal drag.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 305, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 305, 0));
	}

	@Test
	public void headerTogglesMenuOnHomeAndSwipeOpensItOnlyThere() {
		MainActivity main = start(false);
		SlidingMenu sliding = main.getSlidingMenu();
		View menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
		// The menu fragment's view is shown only while the sliding menu is open, so isShown tracks
		// the menu state.
		assertFalse(menu.isShown());
		// On the home tab the header button toggles the menu, first open and then closed.
		main.lly_back.performClick();
		assertTrue(menu.isShown());
		main.lly_back.performClick();
		assertFalse(menu.isShown());
		swipeRight(sliding);
		assertTrue(menu.isShown());
		// Closes the menu the swipe opened before the tab is switched.
		main.toggle();
		main.findViewById(R.id.message_tag_id).performClick();
		// On the message tab neither the header button nor a swipe opens the menu.
		main.lly_back.performClick();
		assertFalse(menu.isShown());
		swipeRight(sliding);
		assertFalse(menu.isShown());
	}

	@Test
	public void menuItemsOpenTheirScreens() {
		MainActivity main = start(false);
		// items and screens are parallel arrays; each pass opens the menu, taps one item, checks
		// the class of the next started activity, and requires the menu to be closed again so the
		// next toggle reopens it.
		int[] items = { R.id.left_menu_message_setting, R.id.left_menu_contact_customer, R.id.left_menu_share,
				R.id.left_menu_pwd };
		Class<?>[] screens = { MessageSetActivity.class, ContactCustomerActivity.class, SoftShareActivity.class,
				ForgetPasswordActivity.class };
		for (int i = 0; i < items.length; i++) {
			main.toggle();
			main.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			assertFalse(main.getSlidingMenu().isMenuShowing());
		}
	}

	@Test
	public void exitAsksThenLogsOutAndCloses() {
		MainActivity main = start(false);
		main.findViewById(R.id.left_menu_exit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomDialog);
		// The negative button only dismisses the confirmation; the activity keeps running.
		dialog.findViewById(R.id.btn_negative).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		main.findViewById(R.id.left_menu_exit).performClick();
		// The positive button finishes the main screen and starts the login screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		assertTrue(main.isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void messageTabKeepsRunningWhenTheAnswerHasNoMessageList() throws Exception {
		// The canned reply for /getMessages has no message list; the returned list records each
		// request that reaches it.
		List<String> asked = TestServer.answer(server, "/getMessages",
				"{\"code\":4001,\"reason\":\"成功\",\"data\":{\"hasNext\":false}}");
		MainActivity main = start(false);
		main.findViewById(R.id.message_tag_id).performClick();
		TestServer.waitFor(() -> asked.size() == 1);
		// Waiting for the request alone is not enough; the pause gives the reply time to be
		// handled, so a broken tab state shows up in the check that follows.
		Thread.sleep(300);
		assertTab(main, R.id.message_tag_id, MessageFragment.class, "消息", View.GONE);
	}
}
