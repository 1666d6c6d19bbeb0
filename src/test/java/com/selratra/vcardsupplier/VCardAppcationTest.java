/*
 * Robolectric tests of the application class against a ShopServer. Each test starts signed in as
 * shop01 with an empty message cache. One test clicks a push notification and follows the reopen
 * chain from the splash screen to the main screen on its message tab. The other signs out while
 * the server is down.
 */
package com.selratra.vcardsupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.selratra.vcardsupplier.db.MessageCache;
import com.selratra.vcardsupplier.ui.LoginActivity;
import com.selratra.vcardsupplier.ui.MainActivity;
import com.selratra.vcardsupplier.ui.SplashScreenActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class VCardAppcationTest {
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		// start must run before signIn, because it resets the login state that signIn then fills
		// in.
		server = TestServer.start();
		TestServer.signIn(server, "shop01", "123456");
		MessageCache.clear();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		// Cleared again so the open database helper and files don't carry into the next test.
		MessageCache.clear();
	}

	@Test
	public void tappedPushFetchesMessagesAndReopensOnMessageTab() throws Exception {
		VCardAppcation app = (VCardAppcation) RuntimeEnvironment.getApplication();
		// An empty message is enough to drive the click path, which fetches the message list from
		// the server.
		PushAgent.getInstance(app).deliverNotificationClick(app, new UMessage());
		TestServer.waitFor(() -> MessageCache.cached(108) != null);
		// getIs_New of 1 shows that the fetched message 108 was stored as new.
		assertEquals(1, MessageCache.cached(108).getIs_New());

		Intent reopen = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), reopen.getComponent().getClassName());
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, reopen).setup().get();
		// Advancing 1.5 s of looper time first lets any delayed task of the splash screen run
		// before polling for the activity it starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertTrue(main.getBooleanExtra(MainActivity.UMENG_MSG_PUSH, false));
		MainActivity tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		assertTrue(tabs.findViewById(R.id.message_tag_id).isSelected());
	}

	@Test
	public void logoutWithTheServerDownStillSignsOut() throws Exception {
		// With the server stopped, the logout request fails, so the assertions show the local
		// sign-out happens anyway.
		server.stop();
		((VCardAppcation) RuntimeEnvironment.getApplication()).logout();
		// Waits for the login entity to clear, since that may only happen in the failed request's
		// callback.
		TestServer.waitFor(() -> VCardAppcation.getLoginEntity() == null);
		assertNull(VCardAppcation.getLoginEntity());
		assertNull(VCardAppcation.getCookie());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
