/*
 * Robolectric tests of LoginActivity against a ShopServer, starting signed out. A right password
 * stores the session and user name, resets the gesture error count, opens the main screen and
 * fetches the messages. Empty fields, no network and a wrong password are each stopped with a
 * toast or dialog. Other tests cover the forget-password dialer, the apply page and the progress
 * dialog shown while a request runs. The helpers login and text are package-visible for reuse.
 */
package com.selratra.vcardsupplier.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.TestServer;
import com.selratra.vcardsupplier.VCardAppcation;
import com.selratra.vcardsupplier.db.DbMission;
import com.selratra.vcardsupplier.db.DbMissionUtils;
import com.selratra.vcardsupplier.db.MessageDataBaseHelper;
import com.selratra.vcardsupplier.http.data.password.GestureLockScreen;
import com.selratra.vcardsupplier.utils.PrefsUtils;
import com.selratra.vcardsupplier.view.CustomDialog;
import com.selratra.vcardsupplier.view.CustomFailDialog;
import com.selratra.vcardsupplier.view.ProgressHUD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		// There is no sign-in here, because these tests exercise the login itself.
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The login screen with the name and password typed in, login clicked. */
	static ActivityController<LoginActivity> login(String name, String password) {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		((EditText) login.findViewById(R.id.name)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		return controller;
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void rightPasswordStoresSessionOpensMainAndFetchesMessages() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// shop01's cached messages are deleted, so the count of 8 below can only come from this
		// login's fetch.
		DbMission.delete(app, "shop01", MessageDataBaseHelper.Tables.Message_Db, null, null);
		// The gesture error count is raised to its maximum, so the later assertFalse shows that a
		// successful login resets it.
		for (int i = 0; i < GestureLockScreen.MAX_ERROR_TIME; i++) {
			GestureLockScreen.plusErrorAmout(app);
		}
		ActivityController<LoginActivity> controller = login("shop01", "123456");
		LoginActivity login = controller.get();
		// One main-looper task at a time, so that nothing runs after the login's answer.
		for (int i = 0; i < 500 && shadowOf(login).peekNextStartedActivity() == null; i++) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("shop01", VCardAppcation.getUserName());
		// Both the user name and the cookie are also saved in preferences, not only held in
		// memory.
		assertEquals("shop01", PrefsUtils.getString(app, LoginActivity.USER_NAME, null));
		assertNotNull(PrefsUtils.getString(app, VCardAppcation.COOKIE, null));
		assertFalse(GestureLockScreen.isNoMoreInputChance(app));
		// The screen finishes and Android stops it while the messages are on their way; only the
		// session cookie taken from the answer's header lets the server hand them out.
		assertTrue(login.isFinishing());
		// The activity is destroyed before the message fetch finishes.
		controller.pause().stop().destroy();
		// 8 is the number of messages the server holds for shop01.
		TestServer.waitFor(() -> DbMissionUtils.getMissions(app, "shop01").size() == 8);
		assertEquals(8, DbMissionUtils.getMissions(app, "shop01").size());
	}

	@Test
	public void emptyNameOrPasswordGivesToast() {
		login("", "123456");
		assertEquals("帐号或密码不可为空", ShadowToast.getTextOfLatestToast());
		// Reset so that the second check can't pass on the first toast.
		ShadowToast.reset();
		LoginActivity login = login("shop01", "").get();
		assertEquals("帐号或密码不可为空", ShadowToast.getTextOfLatestToast());
		// No activity is started when a field is empty.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void noNetworkShowsDialog() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		// The dialog appears without any request, so no waiting is needed.
		login("shop01", "123456");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomFailDialog);
		assertEquals("网络异常", text(dialog, R.id.dialog_title));
	}

	@Test
	public void wrongPasswordShowsServersReason() throws Exception {
		LoginActivity login = login("shop01", "654321").get();
		// The reason appears both in a toast and in a dialog; the toast is what the wait watches
		// for.
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("用户名或密码错误", text(ShadowDialog.getLatestDialog(), R.id.dialog_content));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void forgetPasswordDialogDialsTheNumber() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_password).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomDialog);
		assertEquals("忘记密码", text(dialog, R.id.dialog_title));
		dialog.findViewById(R.id.btn_positive).performClick();
		Intent dial = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:020-55501234", dial.getDataString());
	}

	@Test
	public void joinButtonOpensTheApplyPage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_league).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
		// The page must load exactly the url field held by the login screen.
		assertEquals(login.url, shadowOf((WebView) page.findViewById(R.id.url_webView)).getLastLoadedUrl());
	}

	@Test
	public void requestWithDialogTextShowsProgressUntilAnswered() throws Exception {
		// getMsg needs a session, so this test signs in first.
		TestServer.signIn(server, "shop01", "123456");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// getMsg is called directly, and its request shows the progress dialog right away.
		login.getMsg();
		Dialog hud = ShadowDialog.getLatestDialog();
		assertTrue(hud instanceof ProgressHUD);
		assertTrue(hud.isShowing());
		// The dialog closes only after the server answers.
		TestServer.waitFor(() -> !hud.isShowing());
		assertFalse(hud.isShowing());
	}
}
