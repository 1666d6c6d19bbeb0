/*
 * Robolectric tests of the password change screen against a ShopServer, signed in as shop01. Local
 * checks stop bad input with toasts before any request is sent. A successful change logs the user
 * out, and a wrong old password shows the server's reason. The forget dialog offers to call a
 * number.
 */
package com.selratra.vcardsupplier.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
	private ShopServer server;
	private ForgetPasswordActivity screen;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		TestServer.signIn(server, "shop01", "123456");
		screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Fills the old, new and repeated password fields, then taps the menu button, which submits
	 * the change.
	 */
	private void submit(String old, String password, String again) {
		screen.original_pwd.setText(old);
		screen.new_pwd.setText(password);
		screen.reply_pwd.setText(again);
		screen.menu.performClick();
	}

	/**
	 * Logs in straight at the server, bypassing the app's state, to see which password the server
	 * now accepts.
	 */
	private String loginReply(String password) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/login").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("{\"username\":\"shop01\",\"password\":\"" + password + "\"}")
				.getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void checksStopTheChangeWithToasts() throws Exception {
		// New password equal to the old one; this is refused before any request, so the toast is
		// already there without waiting.
		submit("123456", "123456", "123456");
		assertEquals("初始密码与新密码不可相同", ShadowToast.getTextOfLatestToast());
		// The repeated password differs from the new one.
		submit("123456", "654321", "654320");
		assertEquals("新旧密码不一致", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changeOnServerThenLogsOut() throws Exception {
		submit("123456", "654321", "654321");
		// The toast appears only after the server replies, so the test waits for it.
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// One login reply per password confirms the change was stored on the server, not just in
		// the app.
		assertTrue(loginReply("654321").contains("\"code\":4001"));
		assertTrue(loginReply("123456").contains("\"code\":4000"));
	}

	@Test
	public void wrongOldPasswordShowsServerReason() throws Exception {
		// The server rejects the old password, and the toast shows the reason it sent.
		submit("111111", "654321", "654321");
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgetDialogOffersCall() {
		screen.tv_forget_pwd.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("忘记密码", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals(screen.getString(R.string.forget_tips),
				((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		// The positive button is the one that starts the dialer.
		dialog.findViewById(R.id.btn_positive).performClick();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:020-55501234", dial.getDataString());
	}
}
