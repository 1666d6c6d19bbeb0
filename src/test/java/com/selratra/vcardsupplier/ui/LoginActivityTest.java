package com.selratra.vcardsupplier.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.TestServer;
import com.selratra.vcardsupplier.VCardAppcation;
import com.selratra.vcardsupplier.view.ProgressHUD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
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
	public void rightPasswordStoresSessionAndOpensMain() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.name)).setText("shop01");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("shop01", VCardAppcation.getUserName());
	}

	@Test
	public void requestWithDialogTextShowsProgressUntilAnswered() throws Exception {
		TestServer.signIn(server, "shop01", "123456");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.getMsg();
		Dialog hud = ShadowDialog.getLatestDialog();
		assertTrue(hud instanceof ProgressHUD);
		assertTrue(hud.isShowing());
		TestServer.waitFor(() -> !hud.isShowing());
		assertFalse(hud.isShowing());
	}
}
