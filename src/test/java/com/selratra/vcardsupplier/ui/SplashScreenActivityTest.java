/*
 * Checks where the splash screen leads. With no saved session it opens the login after a fixed
 * delay. With a saved session it asks the local server for user info and opens the main screen, or
 * the login when the answer has no data. A session the server no longer knows shows the reason in
 * a dialog whose button leads to the login with the name filled in. restartApp clears the static
 * login and reruns the application start, so stored state is read back as after a new launch.
 */
package com.selratra.vcardsupplier.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.TestServer;
import com.selratra.vcardsupplier.VCardAppcation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.GZIPOutputStream;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void withoutSavedSessionOpensLoginAfterDelay() {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// After 1400 ms of looper time nothing has started; 200 ms more (1600 in all) starts the
		// login, so the delay falls between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertNull(shadowOf(splash).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Building the login from the started intent shows that the intent alone is enough to
		// create that screen.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertNotNull(login.findViewById(R.id.login));
	}

	/** As after a restart: the saved login and cookie are read back and nobody is signed in yet. */
	private static void restartApp() throws Exception {
		// mLoginEntity is static, so it is set with a null target; clearing it before onCreate
		// means nobody counts as signed in until the saved state is read.
		Field entity = VCardAppcation.class.getDeclaredField("mLoginEntity");
		entity.setAccessible(true);
		entity.set(null, null);
		VCardAppcation.getApplication().onCreate();
	}

	@Test
	public void savedSessionOpensMain() throws Exception {
		TestServer.signIn(server, "shop01", "123456");
		restartApp();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// peek leaves the intent in place for the get that follows; waitFor polls because the
		// user-info request runs off the main thread.
		TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	/** Code 4003 from any screen's request: the reason in a dialog whose button opens the login. */
	@Test
	public void sessionTheServerNoLongerKnowsShowsReasonThenLogin() throws Exception {
		TestServer.signIn(server, "shop01", "123456");
		// Replacing the saved cookie with a value the server never issued makes the splash request
		// fail its session check.
		VCardAppcation.setCookie("ended");
		restartApp();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("登录已过期，请重新登录", LoginActivityTest.text(dialog, R.id.dialog_content));
		// While the dialog is up no screen has started; only its button leads on.
		assertNull(shadowOf(splash).getNextStartedActivity());

		dialog.findViewById(R.id.btn_positive).performClick();
		assertFalse(dialog.isShowing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		// The login screen comes up with the saved user name already in its name field.
		assertEquals("shop01", ((TextView) login.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void userInfoWithoutDataOpensLogin() throws Exception {
		TestServer.signIn(server, "shop01", "123456");
		restartApp();
		// The canned reply has a success code but no data object, and that alone sends the splash
		// to the login instead of the main screen.
		TestServer.answer(server, "/getUserInfo", "{\"code\":4001,\"reason\":\"成功\"}");
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	/** An answer the server compressed, saying so in its Content-Encoding header. */
	@Test
	public void gzippedUserInfoOpensMain() throws Exception {
		TestServer.signIn(server, "shop01", "123456");
		restartApp();
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		// try-with-resources closes the gzip stream, which writes the trailer before toByteArray
		// reads the bytes.
		try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
			gzip.write("{\"code\":4001,\"reason\":\"成功\",\"data\":{\"username\":\"shop01\",\"isLogin\":true}}"
					.getBytes(StandardCharsets.UTF_8));
		}
		// Header names and values are passed in pairs; the main screen opens only if the client
		// inflates the body as the Content-Encoding header says.
		TestServer.answer(server, "/getUserInfo", 1, 200, zipped.toByteArray(), "Content-Encoding", "gzip",
				"Content-Type", "application/json; charset=utf-8");
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
