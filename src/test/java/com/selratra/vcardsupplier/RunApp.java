/*
 * Runs the app from its splash screen against a shop server under Robolectric and prints what each
 * screen shows, for a person to read rather than for assertions. run points UrlManager at the
 * chosen address, builds the splash activity and hands each screen to next. next waits for a
 * started activity or a showing dialog, builds the started activity from its intent and prints it.
 * On the login screen, run fills in and submits the form first. print walks the whole view tree
 * through texts, then prints the latest dialog and toast.
 */
package com.selratra.vcardsupplier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selratra.vcardsupplier.http.UrlManager;
import com.selratra.vcardsupplier.ui.LoginActivity;
import com.selratra.vcardsupplier.ui.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its users do, at SplashScreenActivity, against the shop server at -Dshop.url
 * (default http://127.0.0.1:8080), signs in with -Dshop.user and -Dshop.password when given, and
 * prints each screen that shows and the texts on it. Not a test: the README's run command names it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		String url = System.getProperty("shop.url", "http://127.0.0.1:8080");
		// This must run before the splash activity is built, so that the splash screen's first
		// requests go to the chosen address.
		UrlManager.init(RuntimeEnvironment.getApplication(), new String[] { url }, UrlManager.PROTOCOL_VERSION);
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		print(splash);
		Activity screen = next(splash);
		String user = System.getProperty("shop.user");
		// Without -Dshop.user the run stops after printing the second screen.
		if (screen instanceof LoginActivity && user != null) {
			((EditText) screen.findViewById(R.id.name)).setText(user);
			((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("shop.password"));
			screen.findViewById(R.id.login).performClick();
			next(screen);
		}
	}

	/**
	 * Waits until from opens a screen or shows a dialog, then prints the screen that shows, once
	 * its own requests have been answered.
	 */
	private static Activity next(Activity from) throws Exception {
		TestServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
				|| ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Consumes the recorded start; null here means that a dialog, not a new screen, ended the
		// wait, so from itself is printed.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Activity screen = from;
		if (intent != null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, intent).setup().get();
			// The condition never holds, so this waits as long as waitFor allows, giving the new
			// screen's own requests time to be answered before it is printed.
			TestServer.waitFor(() -> false);
		}
		print(screen);
		return screen;
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		texts(screen.getWindow().getDecorView(), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  dialog:");
			texts(dialog.getWindow().getDecorView(), "    ");
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void texts(View view, String indent) {
		// A hidden view hides its whole subtree, so nothing under it is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getTransformationMethod() instanceof PasswordTransformationMethod) {
				// Password fields print their hint and one asterisk per character, never the typed
				// text.
				System.out.println(indent + "[" + text.getHint() + ": " + "*".repeat(text.length()) + "]");
			} else if (text.getText().length() > 0) {
				System.out.println(indent + text.getText());
			} else if (text.getHint() != null) {
				System.out.println(indent + "[" + text.getHint() + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children keep the same indent, so the texts come out as a flat list in tree
				// order.
				texts(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
